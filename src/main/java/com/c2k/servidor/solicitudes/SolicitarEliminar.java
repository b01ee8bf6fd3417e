/*
 * Deletes a database on request and answers "1|" on success or "0|" plus a message. Connection
 * data comes from a PeticionSD in web-service mode or from a pipe-delimited string. The data file
 * must lie directly in the data folder, and a missing file only has its alias entries removed.
 * Otherwise the method reads the server version, writes a backup under the working directory, and
 * stops if other users are connected or the database is not available. It then deletes the file
 * and drops the alias entries. eliminaBaseDatos sets nombreBDBorrar and conexionBDBorrar before
 * borrarRegistroAlias reads them.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.alias.AliasFB;
import com.c2k.alias.ControladorListaAliases;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.creacionBD.FuncionesBaseDatos;
import com.c2k.creacionBD.ManagerBDExclusiva;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.sd.domain.PeticionSD;

import java.io.File;
import java.io.IOException;

public class SolicitarEliminar {
	
	/**
	 * Alias of the database being deleted; upper-cased to build the data file name and shown in
	 * response messages.
	 */
	private String nombreBDBorrar;
	private DatosConexionDB conexionBDBorrar;
    private String ERROR = "0|";
    private PeticionSD peticionSd;
    /**
     * True only through the PeticionSD constructor; selects where eliminaBaseDatos takes its
     * connection data from.
     */
    private boolean esWs;
		
    public SolicitarEliminar(){
    	
    }
    
    public SolicitarEliminar(PeticionSD peticionSd){
    	this.peticionSd = peticionSd;
    	esWs = true;
    }
    
	/**	 
	 * Obtiene los parámetros de conexión de la solicitud del usuario
	 * Si el archivo de la base de datos ya no existe, solo se borran sus alias
	 * Se obtiene la versión de la base de datos
	 * Se obtiene el path de los respaldos
	 * Se genera el backup de la base de datos en FBK
	 * Se valida que la base de datos no esté en uso
	 * Se elimina la base de datos en el servidor
	 * Se elimina el alias de la bd0
	 * Se borra el alias del archivo de Firebird
	 * @param peticion
	 * @param isBD0
	 * @return respuesta
	 */
	public String eliminaBaseDatos(String peticion, boolean isBD0) {
	    conexionBDBorrar = new DatosConexionDB();
	    String fbk = "";
	    String respaldosFBK = "";
	    try {
			if(esWs){
				// Requires user, password, host, port and alias in the request, otherwise a
				// C2kServerException ends in "0|". The user and password are then replaced with
				// the USUARIO_FB and PASSWORD_FB environment variables, which are null if unset.
				conexionBDBorrar = CadenaSolicitud.asingaDatosConexion(peticionSd);
				
				conexionBDBorrar.setUsuario((String)System.getenv().get("USUARIO_FB"));
				conexionBDBorrar.setPasswd((String)System.getenv().get("PASSWORD_FB"));	
				
			}else{
				// Expects "usuario|contraseña|host|puerto|alias"; fewer than five fields raises
				// C2kServerException, answered below as "0|" plus its message.
				conexionBDBorrar = CadenaSolicitud.analizaSolicitud(peticion);
			}
		    
			nombreBDBorrar = conexionBDBorrar.getBase();
			
			
			// For alias "emp1" and data folder D, the file checked is D/EMP1.FDB.
			File bd = new File(ArchivoProperties.getRutaDatos() + File.separator + nombreBDBorrar.toUpperCase() + ".FDB");
			
			// Canonical paths resolve ".." and links, so an alias such as "../x", whose file would
			// land outside the data folder, is rejected before anything is touched.
			if(!estaEnCarpeta(new File(ArchivoProperties.getRutaDatos() + File.separator), bd)){
				return "0|Los parámetros enviados son incorrectos.";
			}
			
			// With no file to back up or delete, the alias lines are removed for each installed
			// server version ("25", "30"), plus the BD0 list entry when isBD0. The call still
			// counts as success.
			if(!bd.exists()){
				if(Constantes.EXISTE_FB_2){
					borrarRegistroAlias("25");
				}
				if(Constantes.EXISTE_FB_3){
					borrarRegistroAlias("30");
				}
			
				if(isBD0){
					ControladorListaAliases controlAlias = new ControladorListaAliases();
					controlAlias.borrarNodoAlias(conexionBDBorrar.getBase());
				}				
				
				if(Constantes.BITACORA_CRITICA) LoggerPrincipal.registrarInfo(SolicitarEliminar.class, LoggerPrincipal.TipoLog.INFO, "El archivo de la base de datos no existía > " + nombreBDBorrar.toUpperCase() + ".FDB. Se ha borrado unicamente el registro en el archivo aliases.conf de Firebird");
				
				return "1|";
			}
			String respuestaVersion = "";
			SolicitudVersionEmp solicitud = new SolicitudVersionEmp();
			// A reply that does not start with "1" is passed back to the caller unchanged.
			respuestaVersion = solicitud.obtenerVersionBD(conexionBDBorrar, false);
			if (!respuestaVersion.startsWith("1")) {
			    return respuestaVersion;
			}

			// The version is the second field of the reply, e.g. "1|30" gives "30"; a reply
			// without "|" throws ArrayIndexOutOfBoundsException, answered as bad parameters.
			conexionBDBorrar.setVersionFb(respuestaVersion.split("\\|")[1]);
			String thisDir = System.getProperty("user.dir");
			respaldosFBK = thisDir + File.separator + "RespaldosFBK";
			
			String nombreBase = conexionBDBorrar.getBase();
			
			try {
			    
				// setBD is paired with a getBD call on each return below, including the failure
				// paths.
				ManagerBDExclusiva.getSingletonObject().setBD(nombreBase);
		    	
			    FuncionesBaseDatos func = new FuncionesBaseDatos();
			    fbk = func.generaBackups(conexionBDBorrar, respaldosFBK);
			}catch (ExceptionDB e) {				
				// fbk is still empty when generaBackups threw, so the delete below is given the
				// backup folder path plus a separator.
				ManagerBDExclusiva.getSingletonObject().getBD(nombreBase);
					
			    ManejoArchivos ma = new ManejoArchivos();
			    ma.eliminarArchivoAbsoluta(respaldosFBK + File.separator + fbk);
			    return ERROR + "Ocurrio un error al generar el respaldo de seguridad de la base de datos, la operacion se ha cancelado. " + e.getMessage();
			} catch (Exception e) {				
				ManagerBDExclusiva.getSingletonObject().getBD(nombreBase);
					
			    ManejoArchivos ma = new ManejoArchivos();
			    ma.eliminarArchivoAbsoluta(respaldosFBK + File.separator + fbk);
			    return ERROR + "Ocurrio un error al generar el respaldo de seguridad de la base de datos, la operacion se ha cancelado. " + e.getMessage();
			}
			
			Consultas consulta = new Consultas(conexionBDBorrar);
			System.out.println(nombreBDBorrar);
			try {
			    consulta.abrirConexion();
			    	
			    // More than one connection counts as in use; the fresh backup is deleted so no
			    // copy remains for a database that is kept.
			    if(consulta.usuariosConectados() > 1){	
				System.out.println("fbk->" + fbk);
				ManejoArchivos ma = new ManejoArchivos();
				ma.eliminarArchivoAbsoluta(respaldosFBK + File.separator + fbk);
				
				ManagerBDExclusiva.getSingletonObject().getBD(nombreBDBorrar);	
				
			    	return "0|La base de datos " + nombreBDBorrar + " se encuentra en uso y no podra eliminarse.";
			    }
			    	
			} catch (Exception e) {
			    	
			    ManejoArchivos ma = new ManejoArchivos();
			    ma.eliminarArchivoAbsoluta(respaldosFBK + File.separator + fbk);
			    ManagerBDExclusiva.getSingletonObject().getBD(nombreBDBorrar);
			    return "0|Error al consultar los usuarios conectados.";
			}finally{
			    // Runs on every path here, early returns included, so the connection opened for
			    // the user count is closed.
			    consulta.cierraConsulta();
			}
			
			
			ManagerBDExclusiva.getSingletonObject().getBD(nombreBDBorrar);
			// After getBD, the manager must also report the database as available before the file
			// is deleted.
			if(!ManagerBDExclusiva.getSingletonObject().bdDisponible(nombreBDBorrar)){
				return "0|La base de datos " + nombreBDBorrar + " se encuentra en uso y no podra eliminarse.";
			}
			
			FuncionesBaseDatos fun = new FuncionesBaseDatos();
			// A C2kServerException from the deletion skips the alias removal below and returns
			// "0|" with its message.
			fun.eliminaBaseDatos(conexionBDBorrar);
			
			if(isBD0){
				ControladorListaAliases controlAlias = new ControladorListaAliases();
				controlAlias.borrarNodoAlias(conexionBDBorrar.getBase());
			}
			// Uses the version read from the server reply, which is passed on to
			// AliasFB.borraAlias.
			borrarRegistroAlias(conexionBDBorrar.getVersionFb());
				
		} catch (C2kServerException e) {
			// Any C2kServerException from the steps above is logged and returned as "0|" plus its
			// message.
			if(Constantes.BITACORA_CRITICA) LoggerPrincipal.registrarTraza(SolicitarEliminar.class, LoggerPrincipal.TipoLog.ERROR, "Ocurrió un error al querer eliminar la base de datos > " + nombreBDBorrar, e);
			return "0|" + e.getMessage();
		}catch (ArrayIndexOutOfBoundsException out) {		
			return "0|Los parámetros enviados son incorrectos.";
		}
		if(Constantes.BITACORA) LoggerPrincipal.registrarInfo(SolicitarEliminar.class, LoggerPrincipal.TipoLog.INFO,"Trash " + nombreBDBorrar.toUpperCase());
		return "1|";
    }
	/**
	 * True only when the file's canonical parent equals the canonical folder; a null parent or any
	 * IOException yields false.
	 */
	private static boolean estaEnCarpeta(File carpeta, File archivo) {
		try {
			File padre = archivo.getCanonicalFile().getParentFile();
			return padre != null && padre.equals(carpeta.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}
	
	private void borrarRegistroAlias(String versionFb) throws C2kServerException{
		String alias = "";
		// Rebuilds the exact line "ALIAS = <data folder>/ALIAS.FDB" from conexionBDBorrar, so that
		// field must be set before this runs.
		alias = conexionBDBorrar.getBase().toUpperCase() + " = " + ArchivoProperties.getRutaDatos() + 
				    		File.separator + conexionBDBorrar.getBase().toUpperCase() + ".FDB";
		System.out.println("Remover alias: " + alias);
		AliasFB aliasfb = new AliasFB();
		aliasfb.borraAlias(alias, versionFb);
	}
	
}
