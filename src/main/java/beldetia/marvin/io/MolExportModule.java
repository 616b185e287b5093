package beldetia.marvin.io;

import beldetia.struc.Molecule;

/**
 * Base of the export modules: a module writes its output into stringBuffer.
 */
public abstract class MolExportModule {
    protected StringBuffer stringBuffer = new StringBuffer();

    public abstract Object convert(Molecule mol) throws MolExportException;
}
