/*
 * Maps a destination column type name to a ColumnaDestino with the right binding strategy. For
 * most types the cambio flag picks between a "Cambio" and a "SinCambio" strategy. Unknown type
 * names are rejected with an exception.
 */
package com.c2k.objetosActualizacion;

import com.c2k.excepciones.C2kServerException;

public class ColumnaDestinoFactory {
    static final String CHAR = "CHAR";
    static final String VARCHAR = "VARCHAR";
    static final String INTEGER = "INTEGER";
    static final String SMALL = "SMALLINT";
    static final String DATE = "DATE";
    static final String TIME = "TIME";
    static final String TIMESTAMP = "TIMESTAMP";
    static final String BLOB = "BLOB";
    /**
     * The type names are compared case-sensitively and must match exactly, including spaces, so
     * "BLOB SUB_TYPE 1" matches but "blob sub_type 1" does not.
     */
    static final String BLOB_SUB_TYPE_1 = "BLOB SUB_TYPE 1";
    static final String BLOB_SUB_TYPE_0 = "BLOB SUB_TYPE 0";
    static final String BIGINT = "BIGINT";
    static final String DOUBLE = "DOUBLE PRECISION";
    static final String FLOAT = "FLOAT";
    static final String NUMERIC = "NUMERIC";
    static final String DECIMAL = "DECIMAL";
    
    
    /**
     * A switch on a String uses equals, so a null tipoDestino throws NullPointerException and
     * never reaches default. Example: "INTEGER" with cambio=true gives EstadoEnteroCambio, and
     * "SMALLINT" with cambio=false gives EstadoEnteroSinCambio. A name such as "TEXT" falls to
     * default and throws error 601.
     */
    public ColumnaDestino getColumnaDestino(final String tipoDestino, final boolean cambio) throws C2kServerException {
        final ColumnaDestino columna = new ColumnaDestino();
        switch (tipoDestino) {
        	case DOUBLE:
        	case FLOAT:
        	case DECIMAL:
        	case NUMERIC:
        		if (cambio) {
					columna.setEstado(new EstadoDobleCambio());
				} else {
					columna.setEstado(new EstadoDobleSinCambio());
				}
        	    break;
        	case INTEGER: 
        	case SMALL:
        	case BIGINT:
        		if (cambio) {
					columna.setEstado(new EstadoEnteroCambio());
				} else {
					columna.setEstado(new EstadoEnteroSinCambio());
				}
                break;
            case CHAR:
            case VARCHAR:
            	if (cambio) {
					columna.setEstado(new EstadoCadenaCambio());
				} else {
					columna.setEstado(new EstadoCadenaSinCambio());
				}
                break;
            // Text blobs always use EstadoBlobUnoCambio, whatever the value of cambio.
            case BLOB_SUB_TYPE_1:
            	columna.setEstado(new EstadoBlobUnoCambio());
            	break;
            case DATE:
            	if (cambio) {
					columna.setEstado(new EstadoDateCambio());
				} else {
					columna.setEstado(new EstadoDateSinCambio());
				}
                break;
            case TIME:
            	if (cambio) {
					columna.setEstado(new EstadoTimeCambio());
				} else {
					columna.setEstado(new EstadoTimeSinCambio());
				}
                break;
            case TIMESTAMP:
            	if (cambio) {
					columna.setEstado(new TimeStampCambio());
				} else {
					columna.setEstado(new TimeStampSinCambio());
				}
                break;
            // Plain BLOB and subtype 0 share BlobCeroCambio, which copies the raw bytes. cambio is
            // ignored here as well.
            case BLOB:
            case BLOB_SUB_TYPE_0:
            		columna.setEstado(new BlobCeroCambio());
            		break;
            default:
                throw new C2kServerException(601, "ColumnaDestinoFactory", "getColumnaDestino", null, tipoDestino + " tipo no considerado= ");
        }
        return columna;
    }

}
