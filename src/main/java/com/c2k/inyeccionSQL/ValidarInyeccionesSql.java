/*
 * Checks request data objects for SQL-like content: each public method takes one request type,
 * runs chosen string fields through InyeccionSQL.revisa in a fixed order, and throws
 * ExceptionPocoEsperada at the first field that fails. The class holds no fields, so one instance
 * can serve any mix of calls. Codes identify the field: 31 for user, 32 for password, 33 for the
 * C2K key, 34 for PAC or issuer RFC, and 35 for UUID, while the key, V2C and publication-save
 * checks use 0. A null field stops the check with NullPointerException instead.
 */
package com.c2k.inyeccionSQL;

import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.utilidades.DataBorrar;
import com.c2k.utilidades.DataCancelaCFDI;
import com.c2k.utilidades.DataConsultaPasswords;
import com.c2k.utilidades.DataConsultaR2;
import com.c2k.utilidades.DataConsultaSaldo;
import com.c2k.utilidades.DataDescargar;
import com.c2k.utilidades.DataListar;
import com.c2k.utilidades.DataObtenerKey;
import com.c2k.utilidades.DataObtenerV2C;
import com.c2k.utilidades.DataPublicacion;
import com.c2k.utilidades.DataRespaldos;
import com.c2k.utilidades.DataSavePubli;
import com.c2k.utilidades.DataTimbraCFDI;

public class ValidarInyeccionesSql {

    /**
     * Checks user, password, C2K key and PAC in that order; a later field is only examined when
     * every earlier one passed, so a request with a bad user and a bad password yields code 31.
     */
    public void ValidarFact(DataTimbraCFDI contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
        // Code 33 marks the C2K key here and in ValidarPublicacion.
        if (!InyeccionSQL.revisa(contexto.getClvC2k())) {
            throw new ExceptionPocoEsperada(33, "La claveC2K tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPac())) {
            throw new ExceptionPocoEsperada(34, "El Pac tiene inyeccion sql");
        }
    }

    /**
     * Cancellation reuses 31 and 32 for the credentials, adds 35 for the UUID, and uses 34 for the
     * issuer RFC, the same code ValidarFact gives the PAC; only the message tells those two apart.
     */
    public void ValidarCancelacion(DataCancelaCFDI contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getUuid())) {
            throw new ExceptionPocoEsperada(35, "La UUID tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getRfcEmisor())) {
            throw new ExceptionPocoEsperada(34, "El Rfc Emisor tiene inyeccion sql");
        }
    }

    /**
     * Only the user and password are screened, with codes 31 and 32.
     */
    public void ValidarConsulta(DataConsultaSaldo contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
    }

    /**
     * Adds the C2K key check with code 33 after the two credential checks.
     */
    public void ValidarPublicacion(DataPublicacion contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getClvC2k())) {
            throw new ExceptionPocoEsperada(33, "La claveC2K tiene inyeccion sql");
        }
    }

    /**
     * Same credential-only check as ValidarConsulta, applied to password queries.
     */
    public void ValidarPedirPasswd(DataConsultaPasswords contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
    }

    /**
     * Device, system and version are checked in that order, all with code 0, so only the message
     * tells which field failed.
     */
    public void ValidarObtenerKey(DataObtenerKey contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getDispositivo())) {
            throw new ExceptionPocoEsperada(0, "El Dispositivo tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getSistema())) {
            throw new ExceptionPocoEsperada(0, "El Sistema tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getVersion())) {
            throw new ExceptionPocoEsperada(0, "El Version tiene inyeccion sql");
        }
    }

    /**
     * The base64 value from getC2vB64 is checked first, then series, system and version, each with
     * code 0.
     */
    public void ValidarObtenerV2C(DataObtenerV2C contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getC2vB64())) {
            throw new ExceptionPocoEsperada(0, "El Dispositivo tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getSerie())) {
            throw new ExceptionPocoEsperada(0, "La serie tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getSistema())) {
            throw new ExceptionPocoEsperada(0, "El Sistema tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getVersion())) {
            throw new ExceptionPocoEsperada(0, "La Version tiene inyeccion sql");
        }
    }

    /**
     * Screens issuer RFC, receiver RFC, UUID and the year field in that order, each with code 0;
     * the year reaches revisa as a string.
     */
    public void ValidarSavePubli(DataSavePubli contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getRfcEmisor())) {
            throw new ExceptionPocoEsperada(0, "El RfcEmisor tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getRfcReceptor())) {
            throw new ExceptionPocoEsperada(0, "El RfcReceptor tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getUuid())) {
            throw new ExceptionPocoEsperada(0, "El Uuid tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getAnno())) {
            throw new ExceptionPocoEsperada(0, "El A\u00ef\u00bf\u00bdo tiene inyeccion sql");
        }
    }

    /**
     * Backup, listing, download and deletion requests each get the same two credential checks,
     * with codes 31 and 32.
     */
    public void ValidarRespaldos(DataRespaldos contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
    }
    
    public void ValidarListar(DataListar contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
    }
    
    public void ValidarDescarga(DataDescargar contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
    }
    
    public void ValidarBorrado(DataBorrar contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
    }

    /**
     * Takes the DataConsultaR2 request, a different type from the DataConsultaSaldo used by
     * ValidarConsulta, and screens only its user and password.
     */
    public void ValidarConsultaSaldo(DataConsultaR2 contexto) throws ExceptionPocoEsperada {
        if (!InyeccionSQL.revisa(contexto.getUsuario())) {
            throw new ExceptionPocoEsperada(31, "El usuario tiene inyeccion sql");
        }
        if (!InyeccionSQL.revisa(contexto.getPassword())) {
            throw new ExceptionPocoEsperada(32, "El password tiene inyeccion sql");
        }
    }
}
