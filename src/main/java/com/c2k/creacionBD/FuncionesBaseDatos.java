/*
 * Creates, deletes, backs up and restores Firebird database files kept in the configured data
 * directory, branching on the connection's version string "25" or "30". Creating a database goes
 * through the Jaybird FBManager and then registers a "NAME = path.FDB" alias through AliasFB.
 * Deletion and backup go through FBManager and FBBackupManager, and most restores go through
 * FBBackupManager. For version "30", the server credentials come from ArchivoProperties rather
 * than from the caller, and the caller's user is then created inside the new database. The
 * PATHDATOS field is shared by all methods and is re-read from the properties before most uses.
 */
package com.c2k.creacionBD;

import com.c2k.alias.AliasFB;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CrearBDException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.herramientas.Herramientas;
import com.c2k.servidor.solicitudes.SolicitudAliasAplicacion;
import com.c2k.servidor.solicitudes.SolicitudVersionEmp;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.firebirdsql.jdbc.FBSQLException;
import org.firebirdsql.management.BackupManager;
import org.firebirdsql.management.FBBackupManager;
import org.firebirdsql.management.FBManager;

public class FuncionesBaseDatos
{ 
    /**
     * Data directory with a trailing separator, prefixed to "<base>.FDB" file names. Most methods
     * reassign it before use, but crearBaseDatos and restoreBackupOld read whatever value it holds
     * from this initializer or from an earlier call.
     */
    private String PATHDATOS=ArchivoProperties.getRutaDatos()+File.separator;

	/**
	 * Creación de BD
	 * @param datosConexion
	 * @throws CrearBDException
	 * @throws C2kServerException 
	 */
    public void generarBase(DatosConexionDB datosConexion)  throws CrearBDException, C2kServerException 
	{
		// The name is upper-cased, so the existence check, the created file and the alias all use
		// the upper-case form. For example, "empresa" becomes EMPRESA.FDB.
		String nombreBase=datosConexion.getBase().toUpperCase();

		//Verificar si archivo existe
		PATHDATOS=ArchivoProperties.getRutaDatos()+File.separator;
		File arch = new File(PATHDATOS+nombreBase+".FDB");
		// An existing file is rejected with code 403 before anything is created, so an existing
		// database is never overwritten here.
		if (arch.exists())
			throw new C2kServerException(403,"FuncionesBaseDatos","generarBase",null,"La base de datos " + PATHDATOS + nombreBase + " ya existe");
        else 
        {
            arch=null;
            // The alias is registered only after creation returns normally, so a failed creation
            // leaves no alias behind.
            crearBaseDatos(datosConexion);
            String alias = nombreBase + " = " + PATHDATOS + nombreBase+".FDB";
            new AliasFB().agregaAlias(alias, datosConexion.getVersionFb());
        }
	}




    /**
     * Crear nombre de BD cada vez que se registre una empresa.
     * @param datosConexion
     * @throws CrearBDException
     * @throws C2kServerException 
     */
    public void generarBase0(DatosConexionDB datosConexion)throws CrearBDException, C2kServerException
    {
        //se obtienen las BD con formato C2K_APLICACIONES_#
        SolicitudAliasAplicacion solicitudAlias=new SolicitudAliasAplicacion();
        // The reply is a "|"-separated list of alias lines. Only lines of the form
        // "C2K_APLICACIONES_<digits> <rest>" are kept, in the order the reply lists them.
        String aliases=solicitudAlias.listarAliasApl();
        System.out.println(aliases);
        String arregloAlias[]=aliases.split("\\|");
        Pattern patronCad=Pattern.compile("^(C2K_APLICACIONES_)(\\d)+(\\s)(.)*$");
        List<String>listaAlias=new ArrayList<String>();
        System.out.println("BDs registradas: "+(arregloAlias.length-1));
        for(int i=0;i<arregloAlias.length;i++)
        {
            Matcher coincide=patronCad.matcher(arregloAlias[i]);
            if(coincide.matches())
            {
                System.out.println("Se añadió: "+arregloAlias[i]);
                listaAlias.add(arregloAlias[i]);
            }
        }
        System.out.println("lista: "+listaAlias);
        System.out.println("tamañoLista: "+listaAlias.size());
        if(listaAlias.size() <= 0){
            datosConexion.setBase("C2K_APLICACIONES_1");
        }else{
            // The next number is taken from the last matching entry in list order, not from the
            // largest number. For example, the last entry "C2K_APLICACIONES_3 =
            // .../C2K_APLICACIONES_3.FDB" splits on spaces to "C2K_APLICACIONES_3". substring(17)
            // then skips the 17-character prefix and gives "3", so the new base is
            // C2K_APLICACIONES_4.
            String ultimoElem=listaAlias.get(listaAlias.size()-1);
            String subCadena[]=ultimoElem.split(" ");
            String nombreBD0=subCadena[0];
            // The regex guarantees at least one digit after the prefix, so parseInt receives only
            // digits here.
            int numNuevaBD=Integer.parseInt(nombreBD0.substring(17))+1;
            nombreBD0="C2K_APLICACIONES_"+Integer.toString(numNuevaBD);
            datosConexion.setBase(nombreBD0);
        }

        //Verificar si archivo existe
        PATHDATOS=ArchivoProperties.getRutaDatos()+File.separator;
        // Unlike generarBase, this name is not upper-cased, but both names built above are already
        // upper case.
        String nombreBase0=datosConexion.getBase();
        File arch=new File(PATHDATOS+nombreBase0+".FDB");
        if (arch.exists())
            throw new C2kServerException(403,"FuncionesBaseDatos","generarBase",null,"La base de datos " + PATHDATOS + nombreBase0 + " ya existe");
        crearBaseDatos(datosConexion);
        String alias = nombreBase0 + " = " + PATHDATOS + nombreBase0+".FDB";
        new AliasFB().agregaAlias(alias, datosConexion.getVersionFb());

    }
			

	/**
	 * Crea una base de datos
	 * @param datosConexion
	 * @throws CrearBDException
	 */
	public void crearBaseDatos(DatosConexionDB datosConexion) throws CrearBDException
	{
		//crear directorio Datos
		ManejoArchivos.creaDir(PATHDATOS);
		// Path without extension; ".FDB" is appended at each use below.
		String curDir=PATHDATOS+datosConexion.getBase();
		
		final String DB_SERVER_URL = datosConexion.getHost();
		final int DB_SERVER_PORT = Integer.parseInt(datosConexion.getPuerto());
		
		FBManager fbManager = new FBManager();
		fbManager.setServer(DB_SERVER_URL);
		fbManager.setPort(DB_SERVER_PORT);

		// There is no default branch, so any other version string only creates the directory and
		// returns without creating a database.
		switch(datosConexion.getVersionFb())
		{
			case "25":

				try	
				{
					fbManager.start();
					
					if (Constantes.BITACORA)
						LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.INFO,"Crear base en "+curDir + ".FDB");
					// Version "25" creates the file with the caller's own user and password, and
					// no further users or grants are set up.
					fbManager.createDatabase(curDir + ".FDB", datosConexion.getUsuario(),datosConexion.getPasswd());
					fbManager.stop();	
				}
				catch(Exception e) 
				{
					// Any failure, including start or create, is wrapped with the base name so the
					// caller can tell which database failed.
					throw new CrearBDException(datosConexion.getBase(),"FuncionesBaseDatos","crearBaseDatos",e);
				}
				finally
				{
					try
					{
						// stop is called again in finally so the manager is stopped even when
						// createDatabase throws. A failure of this second stop is only printed.
						fbManager.stop();
					} 
					catch(Exception e1) 
					{
						e1.printStackTrace();
					}
					fbManager=null;
				}
				break;
				
			case "30":
				DatosConexionDB dc=null;
				Consultas consultas=null; 
				try
				{
					// Version "30" creates the database with the ISO8859_1 default character set,
					// using the administrative credentials from ArchivoProperties instead of the
					// caller's.
					fbManager.setDefaultCharacterSet("ISO8859_1");
					fbManager.setCreateOnStart(true);
					fbManager.setFileName(curDir+".FDB");

					fbManager.setUserName(ArchivoProperties.getUsrdb());
			        fbManager.setPassword(ArchivoProperties.getPswdb());
					
					System.out.println( " -> "+ArchivoProperties.getUsrdb());

			        //crear físicamente la base de datos
					fbManager.start();
			    	if (Constantes.BITACORA)
			    		LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.INFO,"Crea base en "+curDir + ".FDB");
			    	fbManager.createDatabase(curDir + ".FDB", ArchivoProperties.getUsrdb(), ArchivoProperties.getPswdb());
					fbManager.stop();
					
					//creación de usuario administrador
					dc=new DatosConexionDB();
					dc.setUsuario(ArchivoProperties.getUsrdb());
					dc.setPasswd(ArchivoProperties.getPswdb());
					dc.setPuerto(datosConexion.getPuerto());
					dc.setBase(curDir+".FDB");
					dc.setHost(datosConexion.getHost());
					dc.setMotor("firebird");
					
					consultas=new Consultas(dc);
					// The user name becomes a quoted upper-case identifier, for example ana
					// becomes "ANA".
					String usuarioSql=identificadorFb(datosConexion.getUsuario());
					
					try
					{
						// The password is first sent as a single-quoted literal. If the server
						// answers "Token unknown", the same statement is retried with the literal
						// in double quotes, and any other error aborts the creation.
						consultas.ejecuta("CREATE OR ALTER USER "+usuarioSql+" PASSWORD "+literalFb(datosConexion.getPasswd(),'\'')+";");
					}
					catch (ExceptionDB e) 
					{
						//versión Linux error en el encode, intentar nuevamente con dobles comillas.
						if (e.getMessage().contains("Token unknown"))
						{
							if(Constantes.BITACORA)
								LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.WARNING,"Revisar el encode de este equipo.");
							try
							{
								consultas.ejecuta("CREATE OR ALTER USER "+usuarioSql+" PASSWORD "+literalFb(datosConexion.getPasswd(),'"')+";");
							}
							catch (ExceptionDB exdb) 
							{
								// The query object is closed before rethrowing, because the
								// finally block below only covers the grant statements.
								if (consultas!=null)
								{
									consultas.cierraConsulta();
								}
								consultas=null;
								dc=null;
								throw new CrearBDException(datosConexion.getBase(),"FuncionesBaseDatos","crearBaseDatos",exdb);
							}
						}	
						else
						{
							if (consultas!=null)
							{
								consultas.cierraConsulta();
							}
							consultas=null;
							dc=null;
							throw new CrearBDException(datosConexion.getBase(),"FuncionesBaseDatos","crearBaseDatos",e);
						}
					}
					
					try
					{
						// These grants and the collation change run in sequence. The first failure
						// stops the rest and is wrapped in CrearBDException, while the finally
						// block still closes the query object.
						consultas.ejecuta("GRANT RDB$ADMIN TO "+usuarioSql+";");
				        consultas.ejecuta("GRANT CREATE TABLE TO "+usuarioSql+";");
						consultas.ejecuta("GRANT ALTER ANY TABLE TO "+usuarioSql+";");
						consultas.ejecuta("GRANT CREATE DOMAIN TO "+usuarioSql+";");
						consultas.ejecuta("GRANT CREATE SEQUENCE TO "+usuarioSql+";");
						consultas.ejecuta("GRANT CREATE GENERATOR TO "+usuarioSql+";");
						consultas.ejecuta("GRANT CREATE PROCEDURE TO "+usuarioSql+";");
						consultas.ejecuta("GRANT CREATE EXCEPTION TO "+usuarioSql+";");
						consultas.ejecuta("GRANT CREATE CHARACTER SET TO "+usuarioSql+";");
						consultas.ejecuta("GRANT ALTER ANY CHARACTER SET TO "+usuarioSql+";");
						consultas.ejecuta("GRANT CREATE VIEW TO "+usuarioSql+";");
						// Sets ES_ES_CI_AI as the default collation of ISO8859_1 in the new
						// database, matching the character set chosen at creation.
						consultas.ejecuta("ALTER CHARACTER SET ISO8859_1 SET DEFAULT COLLATION ES_ES_CI_AI;");
					}
					catch (ExceptionDB e) 
					{
						throw new CrearBDException(datosConexion.getBase(),"FuncionesBaseDatos","crearBaseDatos",e);
					}
					finally
					{
						if (consultas!=null)
						{
							consultas.cierraConsulta();
						}
						consultas=null;
						dc=null;
					}
				}
			    catch(Exception e)
			    {
			    	throw new CrearBDException(datosConexion.getBase(),"FuncionesBaseDatos","crearBaseDatos",e);
			    }
			    finally
			    {
			    	try
			    	{
			    		consultas=null;
			    		dc=null;
			    		dc=null;
			    		// Stops the manager whether creation succeeded or failed. An error from
			    		// this stop is only printed, so it never hides the original exception.
			    		fbManager.stop();
			    	} 
			    	catch(Exception e1) 
					{
						e1.printStackTrace();
					}
			    	fbManager=null;
			    }
			    break;	
		}
	}
	

	private static String identificadorFb(String nombre)
	{
		// Upper-cases the name, doubles any embedded double quote and wraps the result in double
		// quotes. For example, ab"c becomes "AB""C".
		return "\"" + nombre.toUpperCase().replace("\"", "\"\"") + "\"";
	}

	private static String literalFb(String valor, char comilla)
	{
		String c = String.valueOf(comilla);
		// Wraps the value in the chosen quote and doubles that same quote inside it. For example,
		// it's with ' becomes 'it''s', and with " it stays "it's".
		return c + valor.replace(c, c + c) + c;
	}


	/**
	 * Elimina una base de datos
	 * @param conexionBd
	 * @throws ExceptionDB
	 */
	public void eliminaBaseDatos(DatosConexionDB conexionBd)throws ExceptionDB
	{
		System.out.println("¡¡¡ ELIMINAR BASE DE DATOS !!!");
		
		String nombreBD = conexionBd.getBase() + ".FDB";
		String rutaBd="";
		
		final String DB_SERVER_URL = conexionBd.getHost();
		final int DB_SERVER_PORT = Integer.parseInt(conexionBd.getPuerto());
		
		FBManager fbManager = new FBManager();
		fbManager.setServer(DB_SERVER_URL);
		fbManager.setPort(DB_SERVER_PORT);
		
		//solicitar versión de BD.
		SolicitudVersionEmp solicitud=new SolicitudVersionEmp();
		// A reply starting with "1" carries the version in its second "|" field, which overrides
		// the version on the caller's object. Any other reply keeps the version the caller
		// supplied.
		String respuestaVersion=solicitud.obtenerVersionBD(conexionBd, false);
		if(respuestaVersion.startsWith("1"))
		{
			conexionBd.setVersionFb(respuestaVersion.split("\\|")[1]);
		}
		
		// Version "30" uses the administrative credentials and the fixed PUERTOFB3 port, replacing
		// the port taken from the caller.
		if(conexionBd.getVersionFb().contentEquals("30"))
		{
			fbManager.setUserName(ArchivoProperties.getUsrdb());
	     	fbManager.setPassword(ArchivoProperties.getPswdb());
	     	fbManager.setPort(Constantes.PUERTOFB3);
		}		
		
		try
		{
			fbManager.start();
			PATHDATOS=ArchivoProperties.getRutaDatos()+File.separator;
			rutaBd=PATHDATOS+nombreBD;
			
			// For a version other than "25" or "30", nothing is dropped, but the manager is still
			// stopped and the alias is still removed.
			if(conexionBd.getVersionFb().contentEquals("25"))
			{
				fbManager.dropDatabase(rutaBd, conexionBd.getUsuario(), conexionBd.getPasswd());	
			}
			else
			{
				if(conexionBd.getVersionFb().contentEquals("30"))
				{
					fbManager.dropDatabase(rutaBd,ArchivoProperties.getUsrdb(),ArchivoProperties.getPswdb());	
				}	
			}
			
			fbManager.stop();
			
			// Rebuilds the alias in the same "NAME = path.FDB" form that generarBase adds,
			// upper-casing the base name so the removed line matches the added one.
			String alias = (conexionBd.getBase().toUpperCase()) + " = " + rutaBd;
			AliasFB aliasfb = new AliasFB();
			aliasfb.borraAlias(alias, conexionBd.getVersionFb());
			
			System.out.println("Se eliminó bd: "+nombreBD);
		}
		catch(Exception e)
		{
			// Every failure, whether from start, drop, stop or alias removal, is reported with
			// code 110 and the same "in use" message.
			throw new ExceptionDB(110,"FuncionesBaseDatos","eliminaBaseDatos","No se elimino la base de datos: "+conexionBd.getBase() +" ya que esta siendo utilizada por otro usuario o programa." ,e);
		}
	}
	
	
	/**
	 * Same drop as eliminaBaseDatos, but it trusts the caller's version without asking the server
	 * and leaves the alias entry in place.
	 */
	public void eliminaBaseDatosFirebird(DatosConexionDB conexionBd)throws ExceptionDB
	{
		String nombreBD = conexionBd.getBase() + ".FDB";
		String rutaBd="";
		
		final String DB_SERVER_URL = conexionBd.getHost();
		final int DB_SERVER_PORT = Integer.parseInt(conexionBd.getPuerto());
		
		FBManager fbManager = new FBManager();
		fbManager.setServer(DB_SERVER_URL);
		fbManager.setPort(DB_SERVER_PORT);
		
		// As in eliminaBaseDatos, version "30" switches to the administrative credentials and the
		// PUERTOFB3 port.
		if(conexionBd.getVersionFb().contentEquals("30"))
		{
			fbManager.setUserName(ArchivoProperties.getUsrdb());
	     	fbManager.setPassword(ArchivoProperties.getPswdb());
	     	fbManager.setPort(Constantes.PUERTOFB3);
		}		
		
		try
		{
			fbManager.start();
			PATHDATOS=ArchivoProperties.getRutaDatos()+File.separator;
			rutaBd=PATHDATOS+nombreBD;
			
			if(conexionBd.getVersionFb().contentEquals("25"))
			{
				fbManager.dropDatabase(rutaBd, conexionBd.getUsuario(), conexionBd.getPasswd());	
			}
			else
			{
				if(conexionBd.getVersionFb().contentEquals("30"))
				{
					fbManager.dropDatabase(rutaBd,ArchivoProperties.getUsrdb(),ArchivoProperties.getPswdb());	
				}	
			}
			fbManager.stop();
			System.out.println("Se eliminó la bd: "+nombreBD);
		}
		catch(Exception e)
		{
			// Any failure is reported with code 110 under the method name eliminaBaseDatos.
			throw new ExceptionDB(110,"FuncionesBaseDatos","eliminaBaseDatos","No se elimino la base de datos: "+conexionBd.getBase() +" ya que esta siendo utilizada por otro usuario o programa." ,e);
		}
	}
	
	
	/**
	 * Hacer un respaldo de la base de datos
	 * @param datosConexion
	 * @param directorio
	 * @return nombre del archivo de respaldo generado
	 * @throws ExceptionDB
	 */
	public String generaBackups(DatosConexionDB datosConexion, String directorio)throws ExceptionDB 
	{
		ManejoArchivos.creaDir(directorio);
		
		BackupManager backupManager = new FBBackupManager();
		backupManager.setHost(datosConexion.getHost());
		backupManager.setPort(Integer.parseInt(datosConexion.getPuerto()));
		
		// Version "25" backs up with the caller's credentials and version "30" with the
		// administrative ones. Any other version sets no user before the backup runs.
		if(datosConexion.getVersionFb().equals("25"))
		{
			backupManager.setUser(datosConexion.getUsuario());
			backupManager.setPassword(datosConexion.getPasswd());
		}
		else if(datosConexion.getVersionFb().equals("30"))
		{
			backupManager.setUser(ArchivoProperties.getUsrdb());
			backupManager.setPassword(ArchivoProperties.getPswdb());
		}
				
		System.out.println("ub -> "+backupManager.getUser());
        
		// Service output from the backup is written to standard output.
		backupManager.setLogger(System.out);
		
		// The file name joins the base name and the current date-time from Herramientas, so
		// repeated backups of one base get distinct names when that value changes.
		String nombreArchivoFbk=datosConexion.getBase()+"_"+Herramientas.getDateTime()+".FBK";
		PATHDATOS=ArchivoProperties.getRutaDatos()+File.separator;
		// The source is the .FDB file in the data directory, and the .FBK file is written into the
		// directory passed by the caller.
		backupManager.setDatabase(PATHDATOS+datosConexion.getBase()+".FDB"); //directorio de la BD
		backupManager.setBackupPath(directorio +File.separator+nombreArchivoFbk);	//directorio de respaldos

		try
		{
			backupManager.backupDatabase();
			if(Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.INFO,"Nombre archivo fbk_ "+ datosConexion.getVersionFb() + " generado: "+ nombreArchivoFbk + " en directorio: "+directorio);
		} 
		catch(SQLException e) 
		{
			e.printStackTrace();
			// A backup failure is reported with code 400 and the intended file name.
			throw new ExceptionDB(400,"FuncionesBaseDatos","generaBackups","Ocurrió un error al generar el Respaldo > "+nombreArchivoFbk,e);
		}
		backupManager=null;
		// Only the file name is returned, without the directory, so callers must join it with the
		// directory they passed.
		return nombreArchivoFbk;
	}
	
	
	/**
	 * Método de prueba
	 * @param args
	 */
	public static void main(String[] args) 
	{
		// Runs a single restore with a fixed version "30" connection, restoring the file
		// DD_ABC000000000_1_RECUPERADA.FBK into base DD_REGM_9.
		DatosConexionDB conexion=new DatosConexionDB();
		FuncionesBaseDatos fbd=new FuncionesBaseDatos();
		
		conexion.setVersionFb("30");
		conexion.setUsuario("SYSDBA");
		conexion.setPasswd("masterkey");
		conexion.setHost("LOCALHOST");
		conexion.setPuerto("3051");
		conexion.setBase("DD_REGM_9");
		
		try 
		{
			fbd.restoreBackup("DD_ABC000000000_1_RECUPERADA.FBK",conexion);
			System.out.println("fin");
		} 
		catch (C2kServerException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Restaurar un respaldo de la base de datos
	 * @param archivoRespaldo (archivo.fbk)
	 * @param conexion (host, usuario, contraseña, versión de Firebird)
	 * @return ruta del respaldo restaurado y versión de Firebird separados por "|"
	 * @throws C2kServerException 
	 */
	public String restoreBackup(String archivoRespaldo, DatosConexionDB conexion) throws C2kServerException
	{
		if(Constantes.BITACORA)
			LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.INFO,"Inicia proceso de restauración.");
		String rutaBdRest=null;
		
		ComandoIsql comando=new ComandoIsql();
		String so=System.getProperty("os.name");
		System.out.println(so+" "+System.getProperty("os.arch")+" "+System.getProperty("os.version"));
		// On any system whose name does not contain "windows", the owner of the Respaldos
		// directory is changed first through ComandoIsql.
		if(!so.toLowerCase().contains("windows"))
		{
			comando.cambiarPropietarioDirLinux("Respaldos");
		}
		
		BackupManager restoreManager = null;
		boolean baseExistia=false;
		try
		{
			restoreManager = new FBBackupManager();
			restoreManager.setHost(conexion.getHost());
			PATHDATOS=ArchivoProperties.getRutaDatos()+File.separator;
			
			// The port comes from constants rather than from the caller: PUERTOFB for "25", and
			// PUERTOFB3 with the ISO8859_1 character set for "30". Any other version sets neither
			// a user nor a port.
			switch(conexion.getVersionFb())
			{				
				case "25":
					restoreManager.setUser(conexion.getUsuario());
					restoreManager.setPassword(conexion.getPasswd());
					restoreManager.setPort(Constantes.PUERTOFB);
					break;
				case "30":
					restoreManager.setUser(ArchivoProperties.getUsrdb());
					restoreManager.setPassword(ArchivoProperties.getPswdb());
					restoreManager.setCharSet("ISO8859_1");
					restoreManager.setPort(Constantes.PUERTOFB3);
					break;
			}
			System.out.println("ru --> " + restoreManager.getUser());
			restoreManager.setVerbose(true);
			// Replace mode lets the restore overwrite an existing database file of the same name.
			restoreManager.setRestoreReplace(true);
			String curDir = System.getProperty("user.dir");
			
			restoreManager.setDatabase(PATHDATOS + conexion.getBase()+".FDB");
			// Records whether the target file existed before the restore. The cleanup below only
			// deletes a file that this restore created.
			baseExistia=new File(restoreManager.getDatabase()).exists();
			
			if(Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.INFO,"restoreManager.setDatabasePath -> "+restoreManager.getDatabase());
			// A name that already starts with "respaldos" plus a separator has its first 10
			// characters removed, since the folder is added again below. For example,
			// "Respaldos/X.FBK" becomes "X.FBK" and then "<user.dir>/Respaldos/X.FBK". Names
			// starting with "respaldos2000" are kept whole.
			if (archivoRespaldo.toLowerCase().startsWith("respaldos") && !archivoRespaldo.toLowerCase().startsWith("respaldos2000"))
			{			
				archivoRespaldo=archivoRespaldo.substring(10);			
				rutaBdRest=curDir+File.separator+"Respaldos"+File.separator+archivoRespaldo;
				LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.INFO,"Ruta fbk replace "+rutaBdRest);
				restoreManager.setBackupPath(rutaBdRest);
			}
			else
			{		
				rutaBdRest=curDir+File.separator+"Respaldos"+File.separator+archivoRespaldo;
				LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.INFO,"Ruta fbk "+rutaBdRest);
				restoreManager.setBackupPath(rutaBdRest);
			}
			
			if(Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.INFO,"restoreManager.FbkPath -> "+rutaBdRest);
			restoreManager.restoreDatabase();
			
			restoreManager=null;
		}
		catch(FBSQLException ex) 
		{
			ex.printStackTrace();
			if(restoreManager.getDatabase()!=null && !baseExistia)
			{
				if(Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.WARNING,"Proceso para eliminar base que no se pudo ser restaurada v."+conexion.getVersionFb());
				//eliminar la base que no se pudo restaurar
				Path destinoPath=FileSystems.getDefault().getPath(restoreManager.getDatabase());
				try
				{
					// Removes the partly restored file so a failed restore leaves no new database
					// behind. If the delete fails, it is only logged and the restore error is
					// still thrown.
					Files.deleteIfExists(destinoPath);
				}
				catch(IOException e)
				{
					if(Constantes.BITACORA)
						LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.WARNING,"Error al eliminar base: "+restoreManager.getDatabase()+ " Base aun existe: "+Files.exists(destinoPath));
					LoggerPrincipal.registrarTraza(FuncionesBaseDatos.class, LoggerPrincipal.TipoLog.ERROR, "ERROR: ", e);
				}
			}
			throw new C2kServerException(900,"FuncionesBaseDatos","restoreBackup",ex,"Ha ocurrido un error al restaurar -> "+rutaBdRest);	
		} 
		catch(SQLException e) 
		{
			e.printStackTrace();
			
			//intentar con FB_30 si la versión del respaldo no es compatible.
			if(e.getMessage().contains("Expected backup version") && !"30".equals(conexion.getVersionFb()))
			{
				conexion.setVersionFb("30");
				if(Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.INFO,"No se pudo recuperar un respaldo de Fb_2_5. Se intentará recuperar en FB_3_0");
				// The retry's own return value is discarded. After it returns normally, execution
				// continues below and rebuilds the result from this call's path. If the retry
				// throws, its exception propagates from here.
				restoreBackup(archivoRespaldo, conexion);
			}
			else
			{
				if(restoreManager.getDatabase()!=null && !baseExistia)
				{
				    if(Constantes.BITACORA)
				    	LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.WARNING,"Inicia proceso para eliminar base que no se pudo ser restaurada v."+conexion.getVersionFb());
				    //eliminar la base que no se pudo restaurar
					Path destinoPath=FileSystems.getDefault().getPath(restoreManager.getDatabase());
					try
					{
						Files.deleteIfExists(destinoPath);
					}
					catch(IOException io)
					{
						if(Constantes.BITACORA)
							LoggerPrincipal.registrarInfo(FuncionesBaseDatos.class,LoggerPrincipal.TipoLog.WARNING,"Error al eliminar base: "+restoreManager.getDatabase()+ " Base aun existe: "+Files.exists(destinoPath));
						LoggerPrincipal.registrarTraza(FuncionesBaseDatos.class, LoggerPrincipal.TipoLog.ERROR, "ERROR: ", io);
					}
				}
				// Other SQL errors are reported with code 901 after the same cleanup of a newly
				// created file.
				throw new C2kServerException(901,"FuncionesBaseDatos","restoreBackup",e,"Ha ocurrido un error al restaurar -> "+rutaBdRest);
			}
		}
		finally
		{
			restoreManager=null;
		}
		// The result joins the backup path and the version with "|". For example,
		// "/app/Respaldos/X.FBK|30".
		rutaBdRest+="|"+conexion.getVersionFb();
		return rutaBdRest;
	}
	
	
	/**
	 * Restores with the caller's port and credentials, reading the backup directly under the
	 * working directory. It does not refresh PATHDATOS before building the target path.
	 */
	public void restoreBackupOld(String archivoRespaldo, DatosConexionDB conexion) throws C2kServerException
	{
		BackupManager restoreManager = new FBBackupManager();
		restoreManager.setHost(conexion.getHost());
		restoreManager.setPort(Integer.parseInt(conexion.getPuerto()));
		restoreManager.setUser(conexion.getUsuario());
		restoreManager.setPassword(conexion.getPasswd());
		
		restoreManager.setVerbose(true);
		restoreManager.setRestoreReplace(true);
		String curDir = System.getProperty("user.dir");
		restoreManager.setDatabase(PATHDATOS + conexion.getBase()+".FDB");
		System.out.println("archivoRespaldo "+curDir+File.separator+archivoRespaldo);
		restoreManager.setBackupPath(curDir+File.separator+archivoRespaldo);
		try 
		{		
			restoreManager.restoreDatabase();
		} 
		catch(FBSQLException ex) 
		{
			ex.printStackTrace();
			// Both kinds of failure are reported with code 900 under the name restoreBackup, with
			// no cleanup of the target file.
			throw new C2kServerException(900,"FuncionesBaseDatos","restoreBackup",ex,"Ha ocurrido un error al restaurar > "+archivoRespaldo);	
		} 
		catch(SQLException e) 
		{
			throw new C2kServerException(900,"FuncionesBaseDatos","restoreBackup",e,"Ha ocurrido un error al restaurar > "+archivoRespaldo);
		}
	}
	/**
	 * Like restoreBackupOld, but it reads the backup from the data directory itself and refreshes
	 * PATHDATOS first.
	 */
	public void restoreBackupOldReestruct(String archivoRespaldo, DatosConexionDB datosConexion) throws C2kServerException
	{
		BackupManager restoreManager = new FBBackupManager();
		restoreManager.setHost(datosConexion.getHost());
		restoreManager.setPort(Integer.parseInt(datosConexion.getPuerto()));
		restoreManager.setUser(datosConexion.getUsuario());
		restoreManager.setPassword(datosConexion.getPasswd());
		
		restoreManager.setVerbose(true);
		restoreManager.setRestoreReplace(true);

		PATHDATOS=ArchivoProperties.getRutaDatos()+File.separator;
		restoreManager.setDatabase(PATHDATOS + datosConexion.getBase()+".FDB");
		System.out.println("archivoRespaldo "+ArchivoProperties.getRutaDatos()+File.separator+archivoRespaldo);
		// The backup path is built from ArchivoProperties directly, which gives the same directory
		// as PATHDATOS above.
		restoreManager.setBackupPath(ArchivoProperties.getRutaDatos()+File.separator+archivoRespaldo);
		try 
		{		
			restoreManager.restoreDatabase();
		} 
		catch(FBSQLException ex) 
		{
			ex.printStackTrace();
			throw new C2kServerException(900,"FuncionesBaseDatos","restoreBackup",ex,"Ha ocurrido un error al restaurar > "+archivoRespaldo);	
		} 
		catch(SQLException e) 
		{
			throw new C2kServerException(900,"FuncionesBaseDatos","restoreBackup",e,"Ha ocurrido un error al restaurar > "+archivoRespaldo);
		}
	}

}
