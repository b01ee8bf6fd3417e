package com.c2k.serviciosInternet;

import com.c2k.excepciones.C2kServerException;

import java.util.List;

/**
 * Clase que sirve de interfaz para el control del servicio que se utilice
 * para el respaldo de estructura o datos
 */
public class ManejadorServicioRepositorio {
    RepositorioInternet servicio;
    LlavesRepositorioInternet llaves;
    RepositorioFactory fabrica;
    String cuenta;
    
    /**
     * Only cuenta "1" gets a service from the factory; for any other value servicio stays null.
     */
    public ManejadorServicioRepositorio(String cuenta)
    {
        this.cuenta=cuenta;
        this.fabrica=new RepositorioFactory();
        this.servicio=this.fabrica.getRepositorio(cuenta);        
    }
    
    /**
     * Metodo para subir un archivo a un servicio de repositorio de internet.
     * @param llaves : Clave de acceso al servicio
     * @param respaldo : Datos para ubicar el acrhivo
     * @param rutaArchivo : ruta donde se almacena en el servidor local
     * @throws C2kServerException 
     */
    public void subirArchivo(LlavesRepositorioInternet llaves,ArchivoRepositorioInternet respaldo,String rutaArchivo)throws  C2kServerException{
        // Keys are set on the service before every operation because the service reads them on
        // each call, not once at construction.
        this.servicio.setLlavesServicioInternet(llaves);        
        // Case "1" needs no folder step. Cases "2" and "3" create the folder first and store its
        // id on respaldo before the upload below uses it.
        switch(cuenta){
            case "1" :
                break;
            case "2":
                String idPadre="";
                // Length is checked before trim, so a name of one character gets no folder and an
                // empty id is stored.
                if(respaldo.getCarpeta()!=null && respaldo.getCarpeta().length()>1){
                    idPadre=this.servicio.crearCarpeta(respaldo.getCarpeta().trim(),respaldo.getDescripcion(),"");
                }
                respaldo.setCarpetaId(idPadre);
                break;
            case "3":
                String idPadre3="";
                if(respaldo.getCarpeta()!=null && respaldo.getCarpeta().length()>1){
                    idPadre3=this.servicio.crearCarpeta(respaldo.getCarpeta().trim(),respaldo.getDescripcion(),"");
                }
                respaldo.setCarpetaId(idPadre3);
                break;
        }
        this.servicio.subirArchivo(respaldo, rutaArchivo);
    }
    /**
     * Metodo para listar los archivos de una cuenta de repositorio de internet
     * @param llaves : Clave de acceso al servicio de repositorio
     * @return : Lista de archvos no importando su ubicacion
     * @throws C2kServerException 
     */
    public List<String> listarArchivo(LlavesRepositorioInternet llaves) throws  C2kServerException {
        this.servicio.setLlavesServicioInternet(llaves);        
        return this.servicio.listarArchivos();
    }

    /**
     * Builds a fresh keys object on every call. The service writes the access token into this same
     * object, so the returned value carries the token for later calls.
     */
    public LlavesRepositorioInternet pedirLlaves(String clienteId,String clienteSecret,String codigo) throws  C2kServerException {
         llaves=new LlavesRepositorioInternet();
         llaves.setClienteId(clienteId);
         llaves.setClienteSecret(clienteSecret);
         System.out.println(this.servicio+"--"+this.llaves);
         this.servicio.setLlavesServicioInternet(llaves);
         this.servicio.pedirLlaves(codigo);
         return llaves;
    }
}
