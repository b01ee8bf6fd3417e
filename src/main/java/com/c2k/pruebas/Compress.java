package com.c2k.pruebas;

import com.c2k.archivos.ArchivoBasico;
import com.c2k.archivos.FuncionesZip;
import com.c2k.excepciones.C2kServerException;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Compress {
    
    /**
     * Must hold the root folder before getAllFilesDir runs. It is stripped from each file path to
     * build the name stored in the zip.
     */
    static String path=null;

    public static void main(String[] args) {
        
       Date date = new Date();
       DateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
       System.out.println("Hora Inicio: "+hourFormat.format(date));
                   
        long TInicio, TFin, tiempo;
        
        
        TInicio = System.currentTimeMillis(); //Tomamos la hora en que inicio el algoritmo y la almacenamos en la variable TInicio 
        List<ArchivoBasico> archivosCarpeta=new ArrayList<>();
        // This is a relative path, so the zip is written to the working directory.
        String ubicacionRespaldo="respaldin.zip";
        
        path="C:\\Users\\usuario.ejemplo\\Desktop\\THH\\Shalala\\";
        
        getAllFilesDir(archivosCarpeta,path);
        
         
       
        try{
            System.out.println("INICIA COMPRESIï¿½N");
            new FuncionesZip().comprimirArchivoBasico(archivosCarpeta, ubicacionRespaldo);            
            TFin = System.currentTimeMillis(); //Tomamos la hora en que finalizó el algoritmo y la almacenamos en la variable TFin en milisegundos 
            tiempo = TFin - TInicio; //Calculamos los milisegundos de diferencia 
            // Elapsed milliseconds are printed as minutes: 90000 ms prints 1.5.
            System.out.println("fin comando: "+(tiempo/60000f));
            date = new Date();
            hourFormat = new SimpleDateFormat("HH:mm:ss");
            System.out.println("Hora Fin: "+hourFormat.format(date));
        } catch (C2kServerException e) {
                            e.printStackTrace();
        }
    }
    
    /**
     * Walks the tree depth-first and adds every file with its path relative to path. Entries that
     * are neither file nor folder are skipped.
     */
    public static void getAllFilesDir(List<ArchivoBasico> listFile, String dir){
        File folder = new File(dir);
        // listFiles returns null when dir is not a readable folder. Such a folder adds no
        // files.
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles == null) {
            return;
        }
        for (int i = 0; i < listOfFiles.length; i++) {  
            if (listOfFiles[i].isFile()) {
                // replace removes every occurrence of path, not only the leading one.
                listFile.add(new ArchivoBasico(listOfFiles[i].getPath().replace(path, ""),listOfFiles[i].getPath()));                
                System.out.println("ADD: "+listFile.get(listFile.size()-1).getNombreArchivo());
            }

            if (listOfFiles[i].isDirectory()) {
                System.out.println("ENCONTRE DIR: "+listOfFiles[i].getPath().toUpperCase());
                getAllFilesDir(listFile, listOfFiles[i].getPath());
            }
        }
    }
    
    

    
}
