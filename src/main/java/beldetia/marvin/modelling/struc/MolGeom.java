package beldetia.marvin.modelling.struc;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Geometry on the coordinates of a molecule, a double[atomCount][3] array in Angstrom.
 */
public class MolGeom {
    /**
     * Thrown when a dihedral is asked for along a linear chain, where it is undefined.
     */
    public static class LinearBondAngleException extends Exception {
        public LinearBondAngleException(String message) {
            super(message);
        }
    }

    public static double[][] getCoordinates(Molecule mol) {
        double coords[][] = new double[mol.getAtomCount()][];
        for (int i = 0; i < coords.length; ++i) {
            MolAtom atom = mol.getAtom(i);
            coords[i] = new double[] {atom.getX(), atom.getY(), atom.getZ()};
        }
        return coords;
    }

    public static double getLength(double p[], double q[]) {
        return norm(diff(p, q));
    }

    /**
     * The angle a-b-c at b, in radians.
     */
    public static double getAngle(int a, int b, int c, double coords[][]) {
        double u[] = diff(coords[a], coords[b]);
        double v[] = diff(coords[c], coords[b]);
        return Math.atan2(norm(cross(u, v)), dot(u, v));
    }

    /**
     * The signed dihedral a-b-c-d in radians, positive when, looking along b to c, a turns
     * clockwise onto d.
     *
     * @param linearAllowed whether a linear a-b-c or b-c-d gives 0 instead of the exception
     */
    public static double getDihedral(int a, int b, int c, int d, double coords[][], boolean linearAllowed)
            throws LinearBondAngleException {
        double b1[] = diff(coords[b], coords[a]);
        double b2[] = diff(coords[c], coords[b]);
        double b3[] = diff(coords[d], coords[c]);
        double n1[] = cross(b1, b2);
        double n2[] = cross(b2, b3);
        if (!linearAllowed && (isLinear(n1, b1, b2) || isLinear(n2, b2, b3))) {
            throw new LinearBondAngleException("linear angle at atom " + b + " or " + c);
        }
        return Math.atan2(norm(b2) * dot(b1, n2), dot(n1, n2));
    }

    // the sine of the angle between u and v, |u x v| / (|u| |v|), is near zero
    private static boolean isLinear(double uxv[], double u[], double v[]) {
        return norm(uxv) < 1e-6 * norm(u) * norm(v);
    }

    private static double[] diff(double p[], double q[]) {
        return new double[] {p[0] - q[0], p[1] - q[1], p[2] - q[2]};
    }

    private static double[] cross(double u[], double v[]) {
        return new double[] {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
    }

    private static double dot(double u[], double v[]) {
        return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
    }

    private static double norm(double u[]) {
        return Math.sqrt(dot(u, u));
    }
}
