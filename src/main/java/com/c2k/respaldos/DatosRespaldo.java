/*
 * Carries one backup request's client, company and file data, filled field by field, all at once
 * through setDatosRespaldo, or by reflection from a '|'-separated value string whose order is
 * given by a separate list of field names. pswEncy is the one field whose setter transforms its
 * input rather than storing it. cadenaInfo and toString turn the state back into text, and
 * getNombreSinExtencion derives a base name from nombreRespaldo.
 */
package com.c2k.respaldos;

import a.a_2;

import com.c2k.excepciones.C2kServerException;

import exceptiones.ExceptionPocoEsperada;

import java.lang.reflect.Field;

public class DatosRespaldo {
    private String usuario;
    private String contrasenia;
    private String host;
    private String mac;
    private String nombreEquipo;
    private String sistema;
    private String empresa;
    private String referencia;
    private String ejercicio;
    private String aliasbd0;
    private String aliasbd1;
    private String nombreRespaldo;
    private String tipoRespaldo;
    private String ruta;
    private String fechaRespaldo;
    private String tipoZip;
    /**
     * Defaults to "Respaldos2k", so unlike the other strings it is not null before being set.
     */
    private String CARPETARESPALDOS2K="Respaldos2k";
    /**
     * Primitive, so it is 0 until assigned; reflection only sets it from a non-empty numeric
     * value.
     */
    private long tamanioArchivo;
    private String idcontrato;
    private String pswEncy;
    /**
     * Null until setContrato; not covered by setDatosRespaldo, cadenaInfo or toString. Reflection
     * assigning a String here would fail because the field is an Integer.
     */
    private Integer contrato;
    /**
     * Replaced with a new instance on every setPswEncy call.
     */
    a_2 x;

    public DatosRespaldo(){

    }

    //Asigna de una sola vez los datos del cliente y de la empresa.
    public void setDatosRespaldo(String usuario, String contrasenia, String host,
                                 String mac, String nombreEquipo, String sistema,
                                 String nombreEmpresa, String referencia, String ejercicio,
                                 String aliasbd0, String aliasbd1, String idcontrato, String pswEncy){
        // Fields outside the parameter list, such as nombreRespaldo, ruta and tamanioArchivo, keep
        // whatever value they had.
        this.usuario = usuario;
        this.contrasenia = contrasenia;
        this.host = host;
        this.mac = mac;
        this.nombreEquipo = nombreEquipo;
        this.sistema = sistema;
        this.empresa = nombreEmpresa;
        this.referencia = referencia;
        this.ejercicio = ejercicio;
        this.aliasbd0 = aliasbd0;
        this.aliasbd1 = aliasbd1;
        this.idcontrato = idcontrato;
        // Stored exactly as passed, without the transformation that setPswEncy applies.
        this.pswEncy = pswEncy;
    }

    public String getUsuario() {
        return usuario;
    }
    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
    public String getContrasenia() {
        return contrasenia;
    }
    public void setContrasenia(String contrasenia) {
        this.contrasenia = contrasenia;
    }
    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }

    public String getSistema(){
        return sistema;
    }
    public void setSistema(String sistema_replace){
        this.sistema = sistema_replace;
    }
    public String getNombreEmpresa() {
        return empresa;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.empresa = nombreEmpresa;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getNombreEquipo() {
        return nombreEquipo;
    }

    public void setNombreEquipo(String nombreEquipo) {
        this.nombreEquipo = nombreEquipo;
    }

    public String getEjercicio() {
        return ejercicio;
    }

    public void setEjercicio(String ejercicio) {
        this.ejercicio = ejercicio;
    }

    public String getAliasbd0() {
        return aliasbd0;
    }

    public void setAliasbd0(String aliasbd0) {
        this.aliasbd0 = aliasbd0;
    }

    public String getAliasbd1() {
        return aliasbd1;
    }

    public void setAliasbd1(String aliasbd1) {
        this.aliasbd1 = aliasbd1;
    }
    public String getIdcontrato() {
        return idcontrato;
    }
    public void setIdcontrato(String idcontrato) {
        this.idcontrato= idcontrato;
    }
    public String getNombreRespaldo() {
        return nombreRespaldo;
    }

    public void setNombreRespaldo(String nombreRespaldo) {
        this.nombreRespaldo = nombreRespaldo;
    }

    public String getTipoRespaldo(){
        return tipoRespaldo;
    }

    public void setTipoRespaldo(String tipoRespaldo){
        this.tipoRespaldo = tipoRespaldo;
    }

    public long getTamanioArchivo() {
        return tamanioArchivo;
    }

    public void setTamanioArchivo(long tamanioArchivo) {
        this.tamanioArchivo = tamanioArchivo;
    }

    public String getPswEncy() {
        return pswEncy;
    }

    //Descifra el valor recibido y conserva la parte que sigue al primer punto.
    public void setPswEncy(String pswEncy) throws ExceptionPocoEsperada {
        x = new a_2();
        // The input goes through x.a with false, and the result is split on literal dots.
        String[] ps = x.a(pswEncy, false).split("\\.");
        // With at least two pieces only the second is kept, passed through x.a with true; if the
        // first call returns "p.q.r", the field becomes x.a("q", true) and "r" is dropped. With no
        // dot the field becomes empty.
        if (ps.length > 1){
            this.pswEncy = x.a(ps[1], true);
        }else{
            this.pswEncy = "";
        }
    }
    //Nombre de la carpeta donde se crean los respaldos.
    public String getCARPETARESPALDOS2K() {
        return CARPETARESPALDOS2K;
    }

    //Asigna el nombre de la carpeta de respaldos.
    public void setCARPETARESPALDOS2K(String CARPETARESPALDOS2K) {
        this.CARPETARESPALDOS2K = CARPETARESPALDOS2K;
    }

    public String getTipoZip() {
        return tipoZip;
    }

    public void setTipoZip(String tipoZip) {
        this.tipoZip = tipoZip;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public String getFechaRespaldo() {
        return fechaRespaldo;
    }

    public void setFechaRespaldo(String fechaRespaldo) {
        this.fechaRespaldo = fechaRespaldo;
    }

    public String cadenaInfo(){
        // Each value is wrapped in double quotes, and a null field appears as the text null.
        // ServicioWSRespaldos builds the same text for uploads.
        return "empresa=\""+empresa+"\" referencia=\""+referencia+"\" ejercicio=\""+ejercicio+"\" aliasbd0=\""+aliasbd0+"\" aliasbd1=\""+aliasbd1+"\"";
    }

    public String getNombreSinExtencion(){
        // Cuts at the last dot, so "base.copia.zip" gives "base.copia"; a name with no dot makes
        // lastIndexOf return -1 and substring throws, and a null name throws NullPointerException.
        return nombreRespaldo.substring(0, nombreRespaldo.lastIndexOf("."));
    }
    public Integer getContrato() {
		return contrato;
	}

	public void setContrato(Integer contrato) {
		this.contrato = contrato;
	}

	/*
    Asigna por reflexion los valores de una cadena separada por '|' a los atributos
    cuyos nombres se reciben en el arreglo, en el mismo orden.
     */
    public void setDesdeSolicitud(String cadenaValores, String[] nombreAtributos) throws C2kServerException {
        System.out.println("[setDesdeSolicitud]");
        try{
            // The regex escape makes '|' a literal separator. split drops trailing empty strings,
            // so "ana|" yields one value, not two.
            String[] valores = cadenaValores.split("\\|");

            System.out.println("ATRIBUTOS: "+nombreAtributos);
            System.out.println("VALUES_IN: "+cadenaValores);

            // i walks the values in step with the names; values past the last name are ignored.
            int i=0;
            for (String atributo : nombreAtributos) {
                System.out.println("Atributo: "+atributo);
                // getClass() is the runtime type, so only fields declared in that exact class are
                // found; an unknown name throws NoSuchFieldException.
                Field atrib = getClass().getDeclaredField(atributo);
                // An empty size leaves the old value in place; non-numeric text throws
                // NumberFormatException.
                if(atributo.equals("tamanioArchivo")){
                    if(!valores[i].isEmpty()){
                        atrib.setLong(this, Long.parseLong(valores[i]));
                    }
                    i++;
                } else if(atributo.equals("pswEncy")){
                    setPswEncy(valores[i]);
                    i++;
                }else{
                    // Every other name gets the raw string, so the target field must be a String.
                    atrib.set(this,valores[i]);
                    i++;
                }
            }
        }catch(Exception e){
            // Any failure becomes error 61; with names {"usuario", "tamanioArchivo"} and "ana|"
            // there is one value, so valores[1] is out of range. Fields assigned before the
            // failure keep their new values.
            throw new C2kServerException(61, "DatosRespaldo", "setDesdeSolicitud", e, "Faltan parametros por enviar, verifique.");
        }
    }

    @Override
    public String toString() {
        // Lists every field except idcontrato, contrato and x.
        return "DatosRespaldo [usuario=" + usuario + ", contrasenia=" + contrasenia + ", host=" + host + ", mac=" + mac
                + ", nombreEquipo=" + nombreEquipo + ", sistema=" + sistema + ", empresa=" + empresa + ", referencia="
                + referencia + ", ejercicio=" + ejercicio + ", aliasbd0=" + aliasbd0 + ", aliasbd1=" + aliasbd1
                + ", nombreRespaldo=" + nombreRespaldo + ", tipoRespaldo=" + tipoRespaldo + ", ruta=" + ruta
                + ", fechaRespaldo=" + fechaRespaldo + ", tipoZip=" + tipoZip + ", CARPETARESPALDOS2K=" + CARPETARESPALDOS2K
                + ", tamanioArchivo=" + tamanioArchivo + " pswEncy= "+pswEncy+"]";

    }
}
