package beldetia.struc;

/**
 * Looks up bonds of a molecule by the indices of their atoms.
 */
public class BondTable {
    private Molecule mol;

    BondTable(Molecule mol) {
        this.mol = mol;
    }

    /**
     * The index of the bond between atoms i and j, or -1 if they are not bonded.
     */
    public int getBondIndex(int i, int j) {
        MolAtom a = mol.getAtom(i);
        MolAtom b = mol.getAtom(j);
        for (int k = 0; k < mol.getBondCount(); ++k) {
            MolBond bond = mol.getBond(k);
            if ((bond.getAtom1() == a && bond.getAtom2() == b) || (bond.getAtom1() == b && bond.getAtom2() == a)) {
                return k;
            }
        }
        return -1;
    }
}
