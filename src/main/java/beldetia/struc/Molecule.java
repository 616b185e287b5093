/*
 * Keeps atoms and bonds in two lists in the order they were added, and every index returned or
 * taken here is a position in those lists. Bonds hold atom references, so getCtab and
 * cloneMolecule map each end back to an index with indexOf, a linear scan. getFragIds builds on
 * getCtab, and getFragCount on getFragIds, so each call recomputes from the current bonds.
 */
package beldetia.struc;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Atoms and bonds in the order they were added. Every query answers from the bonds as they are now.
 */
public class Molecule {
    private ArrayList atoms = new ArrayList();
    private ArrayList bonds = new ArrayList();

    public void add(MolAtom atom) {
        atoms.add(atom);
    }

    public void add(MolBond bond) {
        bonds.add(bond);
    }

    /**
     * Removes the first matching bond; MolBond does not override equals, so it matches by
     * identity. Atoms have no remove method.
     */
    public void removeBond(MolBond bond) {
        bonds.remove(bond);
    }

    public int getAtomCount() {
        return atoms.size();
    }

    public MolAtom getAtom(int i) {
        return (MolAtom) atoms.get(i);
    }

    public int getBondCount() {
        return bonds.size();
    }

    public MolBond getBond(int i) {
        return (MolBond) bonds.get(i);
    }

    /**
     * For each atom index, the indices of its neighbours in bond order.
     */
    public int[][] getCtab() {
        int counts[] = new int[atoms.size()];
        for (int i = 0; i < bonds.size(); ++i) {
            // The first pass counts each atom's degree so each row can be sized exactly.
            ++counts[atoms.indexOf(getBond(i).getAtom1())];
            ++counts[atoms.indexOf(getBond(i).getAtom2())];
        }
        int ctab[][] = new int[atoms.size()][];
        for (int i = 0; i < ctab.length; ++i) {
            ctab[i] = new int[counts[i]];
            // The counts are reset so the second pass can reuse them as fill positions.
            counts[i] = 0;
        }
        for (int i = 0; i < bonds.size(); ++i) {
            int a1 = atoms.indexOf(getBond(i).getAtom1());
            int a2 = atoms.indexOf(getBond(i).getAtom2());
            // Example: with bonds C-O, C-H1 and C-H2, atom 0 gets {1, 2, 3} and atoms 1, 2 and 3
            // each get {0}.
            ctab[a1][counts[a1]++] = a2;
            ctab[a2][counts[a2]++] = a1;
        }
        return ctab;
    }

    /**
     * A fragment number for each atom, counting the connected parts from 0 in atom order.
     */
    public int[] getFragIds() {
        int ctab[][] = getCtab();
        int ids[] = new int[ctab.length];
        // A value of -1 marks an atom that no fragment has reached yet.
        Arrays.fill(ids, -1);
        int count = 0;
        for (int i = 0; i < ids.length; ++i) {
            if (ids[i] == -1) {
                // Each atom still unmarked starts a new fragment, so fragment numbers follow the
                // atom order of each fragment's first atom.
                markFragment(i, count++, ids, ctab);
            }
        }
        return ids;
    }

    /**
     * Marks depth first by recursion, so the stack depth grows with the longest path walked
     * through a fragment.
     */
    private void markFragment(int atom, int id, int ids[], int ctab[][]) {
        ids[atom] = id;
        for (int j = 0; j < ctab[atom].length; ++j) {
            if (ids[ctab[atom][j]] == -1) {
                markFragment(ctab[atom][j], id, ids, ctab);
            }
        }
    }

    public int getFragCount() {
        int count = 0;
        int ids[] = getFragIds();
        for (int i = 0; i < ids.length; ++i) {
            // The highest id plus one is the count, and an empty molecule gives 0.
            count = Math.max(count, ids[i] + 1);
        }
        return count;
    }

    /**
     * A copy with new atom and bond objects in the same order.
     */
    public Molecule cloneMolecule() {
        Molecule copy = new Molecule();
        for (int i = 0; i < atoms.size(); ++i) {
            MolAtom atom = getAtom(i);
            MolAtom clone = new MolAtom(atom.getAtno(), atom.getX(), atom.getY(), atom.getZ());
            clone.setCharge(atom.getCharge());
            clone.setSelected(atom.isSelected());
            copy.add(clone);
        }
        for (int i = 0; i < bonds.size(); ++i) {
            MolBond bond = getBond(i);
            // Bond ends are mapped by index, so the copied bonds point at the copied atoms and not
            // at the originals.
            MolBond clone = new MolBond(copy.getAtom(atoms.indexOf(bond.getAtom1())), copy.getAtom(atoms.indexOf(bond.getAtom2())));
            clone.setType(bond.getType());
            copy.add(clone);
        }
        return copy;
    }

    public BondTable getBondTable() {
        // A new table is made on each call and reads this molecule live, so bonds added later are
        // found.
        return new BondTable(this);
    }
}
