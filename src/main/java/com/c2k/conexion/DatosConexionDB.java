package com.c2k.conexion;

import com.c2k.servidor.solicitudes.CadenaSolicitud;

import java.io.Serializable;

/**
 * propiedades que definen una conexion a base de datos
 */
public class DatosConexionDB implements Serializable{
	private static final long serialVersionUID = 1L;
	private String host;
	private String puerto;
	private String base;
	private String usuario;
	private String passwd;
	private String motor;
	private String rutaBD;
	private String controlador;
	private Integer key;
	private String dialect;
	/**
	 * version de Firebird del servidor
	 */
	private String versionFb;
			
	/**
	 * No-arg constructor: host, puerto, base, usuario and passwd are still null here, so key
	 * hashes the text "nullnullnullnullnullfirebird" and every instance built this way shares the
	 * same key.
	 */
	public DatosConexionDB(){
		this.motor = "firebird";
		this.key=new Integer ((this.host + this.puerto + this.base + this.usuario + this.passwd + this.motor).hashCode());
	}
	
	public DatosConexionDB(String Host, String Puerto, String Base,String Usuario,
			String Passwd){
		this.host = Host;
		this.puerto = Puerto;
		this.base = Base;
		this.usuario = Usuario;
		this.passwd = Passwd;
		this.motor="firebird";
		// key is computed only in the constructors; the setters do not recompute it, so after
		// setHost, setBase and the like, key no longer reflects the fields.
		this.key=new Integer ((this.host + this.puerto + this.base + this.usuario + this.passwd + this.motor).hashCode());
	}
	
	public DatosConexionDB(String Host, String Puerto, String Base,String Usuario,
			String Passwd, String Motor){
		this.host = Host;
		this.puerto = Puerto;
		this.base = Base;
		this.usuario = Usuario;
		this.passwd = Passwd;
		this.motor=Motor;
		this.key=new Integer ((this.host + this.puerto + this.base + this.usuario + this.passwd + this.motor).hashCode());
	}

	/**
	 * @return the motor
	 */
	public String getMotor() {
		return motor;
	}

	/**
	 * @param motor the motor to set
	 */
	public void setMotor(String motor) {
		this.motor = motor;
	}

	/**
	 * @return the rutaBD
	 */
	public String getRutaBD() {
		// Builds a fresh URL on every call and overwrites rutaBD. A null motor makes the switch
		// throw NullPointerException, and an unknown motor returns null.
		switch (motor) {
		case "firebird":
			if(this.puerto == null || this.puerto.isEmpty())
				this.rutaBD = "jdbc:firebirdsql:" + host + ":" + base;
			else{//con puerto, formato host/puerto:base
				this.rutaBD= "jdbc:firebirdsql:" + host +"/"+this.puerto+ ":" + base;
			}
			break;
		case "sqlserver":
			this.rutaBD = "jdbc:jtds:sqlserver://" + host + ":" + puerto
				+"/" + base+ ";instance=SQLEXPRESS";
			break;
		case "mysql":
			this.rutaBD = "jdbc:mysql://" + host + ":" + puerto
				+"/" + base;
			break;
			
		default:
			this.rutaBD =null;
			break;
		}		
		
		return rutaBD;
	}

	/**
	 * @return the controlador
	 */
	public String getControlador() {
		
		// The driver class follows motor on every call, so any earlier value of controlador is
		// replaced.
		switch (motor) {
		case "firebird":
			this.controlador = "org.firebirdsql.jdbc.FBDriver";
			break;

		case "sqlserver":
			this.controlador = "net.sourceforge.jtds.jdbc.Driver";
			break;
		case "mysql":
			this.controlador = "com.mysql.jdbc.Driver";
			break;
			
		default:
			this.controlador = null;
			break;
		}
		return controlador;
	}

	/**
	 * @param base the base to set
	 */
	public void setBase(String base) {
		this.base = base;
	}

	/**
	 * @return the base
	 */
	public String getBase() {
		return base;
	}

	/**
	 * @return the usuario
	 */
	public String getUsuario() {
		return usuario;
	}

	/**
	 * @param usuario the usuario to set
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	/**
	 * @return the passwd
	 */
	public String getPasswd() {
		return passwd;
	}

	/**
	 * @param passwd the passwd to set
	 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the key
	 */
	public Integer getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(Integer key) {
		this.key = key;
	}

	/**
	 * @return the puerto
	 */
	public String getPuerto() {
		return puerto;
	}

	/**
	 * @param puerto the puerto to set
	 */
	public void setPuerto(String puerto) {
		this.puerto = puerto;
	}

	/**
	 * @return the versionFb
	 */
	public String getVersionFb() {
		return versionFb;
	}

	/**
	 * @param versionFb the versionFb to set
	 */
	public void setVersionFb(String versionFb) {
		this.versionFb = versionFb;
	}

	public  String getDialect() {

		// The dialect is derived from motor on every call, so a value stored with setDialect is
		// overwritten on the next getDialect.
		switch (motor) {
		case "firebird":
			this.dialect = "org.hibernate.dialect.FirebirdDialect";
			break;

		case "sqlserver":
			this.dialect = "org.hibernate.dialect.SQLServerDialect";
			break;
		case "mysql":
			this.dialect = "org.hibernate.dialect.MySQLDialect";
			break;
			
		default:
			this.dialect = null;
			break;
		}
		return dialect;
	}

	public  void setDialect(String dialect) {
		this.dialect = dialect;
	}



	/**
	 * motor is always "firebird" here, whatever the request holds.
	 */
	public DatosConexionDB(CadenaSolicitud peticion,String base){
		this.host = peticion.getHost();
		this.puerto = peticion.getPuerto();
		this.base = base;
		this.usuario = peticion.getUsuario();
		this.passwd = peticion.getContrasena();
		this.motor="firebird";
		this.key=new Integer ((this.host + this.puerto + this.base + this.usuario + this.passwd + this.motor).hashCode());
	}
	
	@Override
	public String toString(){
		// Fields are joined with "--" in constructor order, and null fields print as "null".
		return host + "--" +
				puerto + "--" +
				base + "--" +
				usuario + "--" +
				passwd + "--" +
				motor;
	}
}
