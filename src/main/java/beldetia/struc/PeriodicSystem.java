/*
 * Maps an atomic number to its element symbol through a fixed table. The table runs from hydrogen,
 * atomic number 1, to oganesson, atomic number 118.
 */
package beldetia.struc;

/**
 * Element symbols by atomic number.
 */
public class PeriodicSystem {
    /**
     * Indexed by atomic number minus one, so entry 0 is hydrogen.
     */
    private static final String symbols[] = {
        "H", "He", "Li", "Be", "B", "C", "N", "O", "F", "Ne", "Na", "Mg", "Al", "Si", "P", "S", "Cl", "Ar",
        "K", "Ca", "Sc", "Ti", "V", "Cr", "Mn", "Fe", "Co", "Ni", "Cu", "Zn", "Ga", "Ge", "As", "Se", "Br", "Kr",
        "Rb", "Sr", "Y", "Zr", "Nb", "Mo", "Tc", "Ru", "Rh", "Pd", "Ag", "Cd", "In", "Sn", "Sb", "Te", "I", "Xe",
        "Cs", "Ba", "La", "Ce", "Pr", "Nd", "Pm", "Sm", "Eu", "Gd", "Tb", "Dy", "Ho", "Er", "Tm", "Yb", "Lu",
        "Hf", "Ta", "W", "Re", "Os", "Ir", "Pt", "Au", "Hg", "Tl", "Pb", "Bi", "Po", "At", "Rn",
        "Fr", "Ra", "Ac", "Th", "Pa", "U", "Np", "Pu", "Am", "Cm", "Bk", "Cf", "Es", "Fm", "Md", "No", "Lr",
        "Rf", "Db", "Sg", "Bh", "Hs", "Mt", "Ds", "Rg", "Cn", "Nh", "Fl", "Mc", "Lv", "Ts", "Og"
    };

    public static String getSymbol(int atno) {
        // Example: getSymbol(6) reads symbols[5], which is "C". An input of 0, or one above 118,
        // throws ArrayIndexOutOfBoundsException.
        return symbols[atno - 1];
    }
}
