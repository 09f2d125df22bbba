// Stand-in for Sable's mass tracker.
package dev.ryanhcode.sable.sublevel;

public class MassTracker {
    private double mass;

    public double getMass() {
        return mass;
    }

    public void setMass(double mass) {
        this.mass = mass;
    }
}
