/*
 * Calls SolicitudRespaldarTodo.generarRespaldoFbk once with a DatosConexionDB filled with fixed
 * settings: host localhost, port 3050, database DD_REGM_2 and user C2KUSR.
 */
package com.c2k.servidor;

import com.c2k.conexion.DatosConexionDB;
import com.c2k.excepciones.CadenaRecibidaException;
import com.c2k.excepciones.RespaldoException;
import com.c2k.servidor.solicitudes.SolicitudRespaldarTodo;

public class Hilo {
	public static void main(String[] args)
	{
            SolicitudRespaldarTodo respalda=new SolicitudRespaldarTodo();
            DatosConexionDB conexion=new DatosConexionDB();
            conexion.setVersionFb("25");
            conexion.setUsuario("C2KUSR");
            conexion.setPasswd("CHANGE_ME");
            conexion.setHost("localhost");
            conexion.setPuerto("3050");
            conexion.setBase("DD_REGM_2");
            try {
                respalda.generarRespaldoFbk(conexion);
            } catch (CadenaRecibidaException  e) {
                e.printStackTrace();
            }catch(RespaldoException e){
               e.printStackTrace();
            }
	}
}
