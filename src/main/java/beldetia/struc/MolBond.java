/*
 * Links two atoms by reference and carries an order code from the constants below. Molecule maps
 * both ends back to indices with indexOf, so they should be atoms of that molecule.
 */
package beldetia.struc;

/**
 * A bond between two atoms; its type is the bond order, or AROMATIC.
 */
public class MolBond {
    public static final int SINGLE = 1;
    public static final int DOUBLE = 2;
    public static final int TRIPLE = 3;
    public static final int AROMATIC = 4;

    private MolAtom atom1;
    private MolAtom atom2;
    /**
     * A new bond is single until setType changes it.
     */
    private int type = SINGLE;

    public MolBond(MolAtom atom1, MolAtom atom2) {
        this.atom1 = atom1;
        this.atom2 = atom2;
    }

    public MolAtom getAtom1() {
        return atom1;
    }

    public MolAtom getAtom2() {
        return atom2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
