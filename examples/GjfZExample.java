/*
 * Builds formaldehyde as four atoms and three bonds, then hands it to GjfZExport through the
 * MolExportModule base type and prints whatever convert returns. Every atom a bond names is added
 * to the molecule first, since Molecule turns bond ends back into atom indices.
 */
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.formats.gaussian.GjfZExport;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Builds formaldehyde, H2C=O, and prints it as a Gaussian Z-matrix input.
 * Run after the build: java -cp target/classes examples/GjfZExample.java
 */
public class GjfZExample {
    public static void main(String args[]) throws Exception {
        Molecule mol = new Molecule();
        // Coordinates are in Angstrom: carbon at the origin, oxygen 1.21 along z, and both
        // hydrogens mirrored across the yz-plane below the carbon.
        MolAtom c = new MolAtom(6, 0.0, 0.0, 0.0);
        MolAtom o = new MolAtom(8, 0.0, 0.0, 1.21);
        MolAtom h1 = new MolAtom(1, 0.943, 0.0, -0.587);
        MolAtom h2 = new MolAtom(1, -0.943, 0.0, -0.587);
        mol.add(c);
        mol.add(o);
        mol.add(h1);
        mol.add(h2);
        MolBond co = new MolBond(c, o);
        // Only the C=O bond needs setType; the two C-H bonds keep the SINGLE default.
        co.setType(MolBond.DOUBLE);
        mol.add(co);
        mol.add(new MolBond(c, h1));
        mol.add(new MolBond(c, h2));

        MolExportModule export = new GjfZExport();
        System.out.print(export.convert(mol));
    }
}
