/*
 * Writes a molecule as Gaussian input text with a Z-matrix: a route line, a title naming any
 * selected atoms, a charge and multiplicity line, the Z-matrix rows, a sorted block of variable
 * values and a connectivity section. convert resets all per-call state and, on a copy, bonds
 * separate fragments together so that one depth-first walk from atom 0 can reach every atom.
 * appendZMatrix writes one row for each newly reached atom and records its row number in zIndices.
 * Bond lengths, angles and dihedrals of unselected atoms become named variables gathered in
 * variables, while selected atoms get literal numbers. The temporary bonds are then removed and
 * the connectivity section is written in Z-matrix row order.
 */
package beldetia.marvin.io.formats.gaussian;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class GjfZExport extends MolExportModule {
    /**
     * Gaussian route line asking for an optimisation in Z-matrix coordinates with AM1, with bonds
     * read from the connectivity section that convert writes last.
     */
    private static final String headerLine = "# opt=z-matrix am1 geom=connectivity\n";
    private static final String separator = " ";

    /**
     * Holds Variable objects for unselected atoms; they are sorted into bond, angle and dihedral
     * order before being printed.
     */
    private ArrayList variables = new ArrayList();
    /**
     * Eight fixed decimals, so 1.5 is printed as 1.50000000.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00000000");
    /**
     * Indexed by atom index and taken from the molecule before any fragments are joined.
     */
    private double coordinates[][];
    /**
     * Neighbour lists from getCtab; during the walk they include the joining bonds, and they are
     * rebuilt once those bonds are removed.
     */
    private int connectivity[][];
    /**
     * The three counters are reset to 1 in convert and supply the numbers in the names B1, A1 and
     * D1.
     */
    private int bondCounter = 0;
    private int angleCounter = 0;
    private int dihedralCounter = 0;

    private BitSet visited;
    /**
     * Number of Z-matrix rows written so far, which is also the row number given to the next
     * placed atom.
     */
    private int placedCount;
    private int zIndices[]; // array of z indices for each atom

    private ArrayList addedBonds;

    /**
     * Sums the atom charges and truncates toward zero with the int cast, so 0.5 + 0.5 gives 1 and
     * an empty molecule gives 0.
     */
    private int totalCharge(Molecule mol) {
        double charge = 0;
        for (int i = 0; i < mol.getAtomCount(); ++i) {
            charge += mol.getAtom(i).getCharge();
        }
        return (int) (charge);
    }

    /**
     * Depth-first walk: each unvisited neighbour gets a row and is then expanded before the next
     * sibling is tried, so rows follow preorder and recursion depth grows with the longest chain
     * walked.
     */
    private void appendZMatrix(int atom, Molecule mol) throws MolGeom.LinearBondAngleException {
        if (connectivity[atom] == null && connectivity[atom].length == 0) {
            return;
        }

        for (int i = 0; i < connectivity[atom].length; ++i) {

            int neighbour = connectivity[atom][i];
            boolean neighbourSelected = mol.getAtom(neighbour).isSelected();

            if (!visited.get(neighbour)) {
                stringBuffer.append(PeriodicSystem.getSymbol(mol.getAtom(neighbour).getAtno()));
                // set the bond length
                double length = MolGeom.getLength(coordinates[atom], coordinates[neighbour]);
                // The name uses the counter before it is incremented, so the second atom gets B1,
                // the third gets B2 and A1, and the fourth gets B3, A2 and D1.
                Variable bond = new Variable("B", bondCounter, length);
                // placedCount is raised before getZIndex runs, so the new row fails the check in
                // getZIndex and only earlier rows can serve as references.
                placedCount++;
                zIndices[neighbour] = placedCount;

                stringBuffer.append(separator).append(getZIndex(atom)).append(separator);
                // Selected atoms get inline numbers instead of variable names, and their values
                // never enter the variable block.
                if (!neighbourSelected) {
                    stringBuffer.append(bond.getName());
                    variables.add(bond);
                } else {
                    stringBuffer.append(bond.formatValue());
                }

                // bondCounter equals the number of atoms already placed, so an angle is written
                // from the third atom on (bondCounter 2) and a dihedral from the angleAtom on
                // (bondCounter 3).
                if (bondCounter > 1) {

                    int angleAtom = findVisitedNeighbor(neighbour, atom);
                    // getAngle returns radians, which are converted here because the output is in
                    // degrees.
                    double ang = Math.toDegrees(MolGeom.getAngle(neighbour, atom, angleAtom, coordinates));
                    Variable angle = new Variable("A", angleCounter, ang);
                    stringBuffer.append(separator).append(getZIndex(angleAtom)).append(separator);
                    ++angleCounter;
                    if (!neighbourSelected) {
                        stringBuffer.append(angle.getName());
                        variables.add(angle);
                    } else {
                        stringBuffer.append(angle.formatValue());
                    }

                    if (bondCounter > 2) {
                        // The dihedral reference is a visited neighbour of angleAtom, giving the
                        // chain neighbour-atom-angleAtom-dihedralAtom; failing that, another visited
                        // neighbour of atom other than angleAtom and neighbour is used.
                        int dihedralAtom = findVisitedNeighbor(atom, angleAtom);
                        if (dihedralAtom == -1) {
                            dihedralAtom = findVisitedNeighborExcluding(angleAtom, neighbour, atom);
                        }
                        double dihedralang = Math.toDegrees(MolGeom.getDihedral(neighbour, atom, angleAtom, dihedralAtom, coordinates, false));
                        Variable dihedral = new Variable("D", dihedralCounter, dihedralang);
                        stringBuffer.append(separator).append(getZIndex(dihedralAtom)).append(separator);
                        ++dihedralCounter;
                        if (!neighbourSelected) {
                            stringBuffer.append(dihedral.getName());
                            variables.add(dihedral);
                        } else {
                            stringBuffer.append(dihedral.formatValue());
                        }

                        // In the Gaussian Z-matrix format, the trailing 0 marks the third value on
                        // the row as a dihedral angle.
                        stringBuffer.append(separator).append("0");
                    }
                }
                stringBuffer.append("\n");
                ++bondCounter;
                // Marking the atom before recursing keeps a ring from reaching it again along
                // another path.
                visited.set(neighbour, true);
                appendZMatrix(neighbour, mol);
            }
        }
    }

    /**
     * Returns the 1-based row of an already placed atom; 0 means the atom was never placed, and a
     * row at or above placedCount would be the row being written.
     */
    private int getZIndex(int atom) {
        if (zIndices[atom] == 0) {
            throw new IllegalStateException("Zero returned");
        }
        if (zIndices[atom] >= placedCount) {
            throw new IllegalStateException(zIndices[atom] + " should not exceed " + placedCount);
        }
        return zIndices[atom];
    }

    /**
     * finds an atom which is neighbour of center, is visited and is different from atom
     */
    private int findVisitedNeighbor(int atom, int center) {
        // Returns the first match in connectivity order, or -1 when no such neighbour is visited.
        for (int i = 0; i < connectivity[center].length; ++i) {
            if (connectivity[center][i] != atom && visited.get(connectivity[center][i])) {
                return connectivity[center][i];
            }
        }
        //not found
        return -1;
    }

    /**
     * finds an atom which is neighbour of center and is visited, and different from atom and exclude
     */
    private int findVisitedNeighborExcluding(int atom, int exclude, int center) {
        // Like findVisitedNeighbor but with a second exclusion; it also returns -1 when nothing
        // qualifies.
        for (int i = 0; i < connectivity[center].length; ++i) {
            if (connectivity[center][i] != atom &&
                    connectivity[center][i] != exclude && visited.get(connectivity[center][i])) {
                return connectivity[center][i];
            }
        }
        //not found
        return -1;
    }

    // joins separate fragments on a copy by bonding their closest atoms, remembering the added bonds
    private Molecule connectFragments(Molecule mol, double coordinates[][]) {
        // A molecule with a single fragment is returned unchanged, so addedBonds stays empty and
        // the caller's bonds are untouched.
        if (mol.getFragCount() <= 1) {
            return mol;
        }
        mol = mol.cloneMolecule();
        // Each pass recomputes the fragment ids and adds one bond between the closest pair of
        // atoms in different fragments, so k fragments need k-1 passes, each scanning all atom
        // pairs.
        while (mol.getFragCount() > 1) {
            int index1 = -1, index2 = -1;
            double dist = 0;
            int[] frg = mol.getFragIds();
            for (int i = 0; i < mol.getAtomCount() - 1; ++i) {
                for (int j = i + 1; j < mol.getAtomCount(); ++j) {
                    if (frg[i] != frg[j]) {
                        double d = MolGeom.getLength(coordinates[i], coordinates[j]);
                        // index1 == -1 accepts the first pair across fragments; the strict
                        // comparison keeps the earliest pair when distances tie.
                        if (index1 == -1 || dist > d) {
                            index1 = i;
                            index2 = j;
                            dist = d;
                        }
                    }
                }
            }
            MolBond bond = new MolBond(mol.getAtom(index1), mol.getAtom(index2));
            addedBonds.add(bond);
            mol.add(bond);
        }
        return mol;
    }

    private void removeAddedBonds(Molecule mol) {
        for (Iterator it = addedBonds.iterator(); it.hasNext(); ) {
            MolBond bond = (MolBond) it.next();
            mol.removeBond(bond);
        }
    }

    /**
     * Builds and returns the whole input text; every per-call field is reset first, so the module
     * can be reused across calls.
     */
    public Object convert(Molecule mol) throws MolExportException {
        visited = new BitSet();
        placedCount = 0;
        bondCounter = 1;
        angleCounter = 1;
        dihedralCounter = 1;

        addedBonds = new ArrayList();

        coordinates = MolGeom.getCoordinates(mol);
        // Coordinates come from the original molecule and are then used with the joined molecule's
        // atom indices.
        mol = connectFragments(mol, coordinates);
        connectivity = mol.getCtab();

        zIndices = new int[mol.getAtomCount()];
        variables.clear();
        stringBuffer.setLength(0);
        stringBuffer.append(headerLine);
        stringBuffer.append("\n");
        stringBuffer.append("Gaussian Z matrix generated by Marvin ");
        int i;
        boolean selectionListed = false;
        // Selected atoms are listed by 1-based atom index, not by Z-matrix row.
        for (i = 0; i < mol.getAtomCount(); ++i) {
            if (mol.getAtom(i).isSelected()) {
                if (!selectionListed) {
                    stringBuffer.append("selected atoms: ");
                    selectionListed = true;
                }
                stringBuffer.append(i + 1).append(" ");
            }
        }

        stringBuffer.append("\n\n");
        stringBuffer.append(totalCharge(mol));
        // The multiplicity is always written as 1.
        stringBuffer.append(" 1\n");

        if (mol.getAtomCount() > 0) {
            // The first row is only the element symbol, since no reference atoms exist yet.
            stringBuffer.append(PeriodicSystem.getSymbol(mol.getAtom(0).getAtno())).append("\n");
            visited.set(0, true);
            placedCount++;
            zIndices[0] = placedCount;
            if (mol.getAtomCount() > 1) {

                try {
                    appendZMatrix(0, mol);
                    // The joining bonds are removed and the neighbour lists rebuilt, so the
                    // connectivity section shows only real bonds.
                    removeAddedBonds(mol);
                    connectivity = mol.getCtab();
                } catch (MolGeom.LinearBondAngleException linEx) {
                    // Rethrown unchecked, because convert declares only MolExportException.
                    throw new RuntimeException(linEx);
                }
            }

            stringBuffer.append("\n");

            Collections.sort(variables, new VariableComparator());

            for (Iterator iterator = variables.iterator(); iterator.hasNext(); ) {
                stringBuffer.append(iterator.next());
                stringBuffer.append("\n");
            }


            stringBuffer.append("\n");
            // write connectivity
            BitSet written = new BitSet(mol.getBondCount());
            // Inverts zIndices so that atomOrder[row] gives the atom index; rows start at 1, so
            // slot 0 is unused.
            int atomOrder[] = new int[zIndices.length + 1];
            for (i = 0; i < zIndices.length; ++i) {
                atomOrder[zIndices[i]] = i;
            }
            for (i = 1; i < atomOrder.length; ++i) {
                stringBuffer.append(i).append(" ");
                int atom = atomOrder[i];
                for (int j = 0; j < connectivity[atom].length; ++j) {
                    int neighbor = connectivity[atom][j];
                    int bondIdx = mol.getBondTable().getBondIndex(atom, neighbor);

                    if (!written.get(bondIdx)) {
                        stringBuffer.append(zIndices[neighbor]).append(" ");
                        // the bond order is here:
                        MolBond bond = mol.getBond(bondIdx);
                        String bondtext;

                        // Single bonds and any type not checked below are written as 1.0.
                        bondtext = "1.0";

                        if (bond.getType() == MolBond.DOUBLE) {
                            bondtext = "2.0";
                        }

                        if (bond.getType() == MolBond.TRIPLE) {
                            bondtext = "3.0";
                        }

                        if (bond.getType() == MolBond.AROMATIC) {
                            bondtext = "1.5";
                        }

                        stringBuffer.append(bondtext).append(" ");
                        written.set(bondIdx, true);
                    }
                }
                stringBuffer.append("\n");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Scans the bits of visited and returns the first clear one, or -1 if none is clear.
     */
    private int findUnvisitedAtom() {
        for (int i = 0; i < visited.size(); ++i) {
            if (!visited.get(i)) {
                return i;
            }
        }
        return -1;
    }

    private static class VariableComparator implements Comparator {
        /**
         * Orders bonds before angles before dihedrals, and by numeric index within each type, so
         * B2 sorts before B10.
         */
        public int compareVariables(Variable v1, Variable v2) {
            if (v1.isBond() && (v2.isAngle() || v2.isDihedral())) {
                return -1;
            }
            if (v1.isAngle() && v2.isDihedral()) {
                return -1;
            }
            if (v1.isAngle() && v2.isBond()) {
                return 1;
            }
            if (v1.isDihedral() && (v2.isBond() || v2.isAngle())) {
                return 1;
            }
            if (!v1.type.equals(v2.type)) {
                throw new IllegalStateException();
            }
            return v1.index - v2.index;


        }

        public int compare(Object o1, Object o2) {
            return compareVariables((Variable) o1, (Variable) o2);
        }
    }

    /**
     * One named Z-matrix variable: type B, A or D, plus an index and a value in angstrom-style
     * length or degrees.
     */
    private static class Variable {
        private String type;
        private double value;
        private int index;

        Variable(String type, int index, double value) {
            this.type = type;
            this.value = value;
            this.index = index;
        }

        public String getName() {
            return type + index;
        }

        public double getValue() {
            return value;
        }

        public String toString() {
            // Gives a variable-block line such as "B1 1.09000000".
            return getName() + " " + formatValue();
        }

        public boolean isBond() {
            return type.equals("B");
        }

        public boolean isAngle() {
            return type.equals("A");
        }

        public boolean isDihedral() {
            return type.equals("D");
        }

        public String formatValue() {
            return decimalFormat.format(value);
        }
    }

}
