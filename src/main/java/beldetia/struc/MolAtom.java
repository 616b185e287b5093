/*
 * Holds one atom's atomic number, position, formal charge and selection flag. The position is
 * fixed at construction, while charge and selection can be changed later. Molecule.cloneMolecule
 * copies all four through these accessors.
 */
package beldetia.struc;

/**
 * An atom with its atomic number, coordinates in Angstrom, formal charge and selection flag.
 */
public class MolAtom {
    /**
     * Atomic number from 1, as PeriodicSystem.getSymbol expects; for example 6 is carbon.
     */
    private int atno;
    private double x;
    private double y;
    private double z;
    /**
     * Charge and selection start at 0 and false until their setters are called.
     */
    private int charge = 0;
    private boolean selected = false;

    public MolAtom(int atno, double x, double y, double z) {
        this.atno = atno;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getAtno() {
        return atno;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
