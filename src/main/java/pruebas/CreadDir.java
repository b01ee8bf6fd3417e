/*
 * Creates test folders with non-ASCII names, each put through a different charset round trip, and
 * writes a small .info file into each new folder. generarCarpetasLocal builds five names and
 * converts four of them. It then handles each name the same way: print it, create the tree
 * name/name.zip relative to the working directory, and write name.info inside it only if the tree
 * was missing and mkdirs succeeded. main is empty and does not call it.
 */
package pruebas;

import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.FileSystems;

public class CreadDir {

	public static void main(String[] args) throws UnsupportedEncodingException {
	}
	
	public static void generarCarpetasLocal() throws UnsupportedEncodingException{
		
		String ruta = "Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas_gc";
		String ruta2 = "Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas_2_gc";
		String ruta3 = "Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas_3_gc";
		String ruta4 = "Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas_4_gc";
		// Same literal as ruta3; the two names differ only in the round trip applied below.
		String ruta5 = "Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas_3_gc";
		
		// Re-encode the names with different charset combinations
		String ruta2_2 = new String(ruta2.getBytes("UTF-8"), "UTF-8");
		// Bytes taken as ISO-8859-1 are read back as UTF-8, so invalid byte sequences become
		// replacement characters. These conversions sit outside the try, so a bad charset name
		// throws UnsupportedEncodingException unwrapped.
		String ruta3_2 = new String(ruta3.getBytes("ISO_8859_1"), "UTF-8");
		// UTF-8 bytes read as ISO-8859-1 turn each byte into one character, so every non-ASCII
		// character grows into two or more.
		String ruta4_2 = new String(ruta4.getBytes("UTF-8"), "ISO_8859_1");
		// The same charset both ways keeps every character ISO-8859-1 can hold; any other
		// character comes back as '?'.
		String ruta5_2 = new String(ruta5.getBytes("ISO_8859_1"), "ISO_8859_1");
	    // Any exception ends the method and is passed on to the caller, and every folder after
	    // the failing step is skipped.
	    try
	    {
	        File directorio;
	        File archivo;
	        // rut is simply ruta, so the first folder uses the literal name with no conversion.
	        String rut = ruta;
	        FileWriter escribir;

	        System.out.println("ruta: " + rut + " " + ruta+".zip");
	        // Despite the .zip suffix, this is a subfolder inside a parent of the same name.
	        directorio = new File(rut+ FileSystems.getDefault().getSeparator()+ruta+".zip");

	        // An existing tree is left alone, and its .info file is not written again.
	        if (!directorio.exists())
	        {
	        	// mkdirs creates the parent and the .zip folder together; if it returns false,
	        	// nothing is written for this name.
	        	if (directorio.mkdirs()) {
		        	archivo = new File(rut+ FileSystems.getDefault().getSeparator()+ruta+".zip"+ FileSystems.getDefault().getSeparator() + ruta + ".info");
		        	escribir = new FileWriter(archivo, true);
		        	escribir.write("Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas");
		        	escribir.close();
				}
	        }
	        // The next four blocks repeat the first one with the converted names; a name equal to
	        // an earlier one finds its tree present and is skipped.
	        System.out.println("ruta2: " + ruta2_2 + " " + ruta2_2+".zip");
	        directorio = new File(ruta2_2+ FileSystems.getDefault().getSeparator()+ruta2_2+".zip");

	        if (!directorio.exists())
	        {
	        	if (directorio.mkdirs()) {
		        	archivo = new File(ruta2_2+ FileSystems.getDefault().getSeparator()+ruta2_2+".zip"+ FileSystems.getDefault().getSeparator() + ruta2_2 + ".info");
		        	escribir = new FileWriter(archivo, true);
		        	escribir.write("Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas");
		        	escribir.close();
				}
	        }
	        System.out.println("ruta3: " + ruta3_2 + " " + ruta3_2+".zip");
	        directorio = new File(ruta3_2+FileSystems.getDefault().getSeparator()+ruta3_2+".zip");

	        if (!directorio.exists())
	        {
	        	if (directorio.mkdirs()) {
		        	archivo = new File(ruta3_2+ FileSystems.getDefault().getSeparator()+ruta3_2+".zip"+ FileSystems.getDefault().getSeparator() + ruta3_2 + ".info");
		        	escribir = new FileWriter(archivo, true);
		        	escribir.write("Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas");
		        	escribir.close();
				}
	        }
	        System.out.println("ruta4: " + ruta4_2 + " " + ruta4_2+".zip");
	        directorio = new File(ruta4_2+ FileSystems.getDefault().getSeparator()+ruta4_2+".zip");

	        if (!directorio.exists())
	        {
	        	if (directorio.mkdirs()) {
		        	archivo = new File(ruta4_2+ FileSystems.getDefault().getSeparator()+ruta4_2+".zip"+ FileSystems.getDefault().getSeparator()+ ruta4_2 + ".info");
		        	escribir = new FileWriter(archivo, true);
		        	escribir.write("Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas");
		        	escribir.close();
				}
	        }
	        System.out.println("ruta5: " + ruta5_2 + " " + ruta5_2+".zip");
	        directorio = new File(ruta5_2+ FileSystems.getDefault().getSeparator()+ruta5_2+".zip");

	        if (!directorio.exists())
	        {
	        	if (directorio.mkdirs()) {
		        	archivo = new File(ruta5_2+FileSystems.getDefault().getSeparator()+ruta5_2+".zip"+ FileSystems.getDefault().getSeparator()+ ruta5_2 + ".info");
		        	escribir = new FileWriter(archivo, true);
		        	escribir.write("Grupo C\u00ef\u00bf\u00bdas con ac\u00ef\u00bf\u00bdntos \u00ef\u00bf\u00bd, y comas");
		        	escribir.close();
				}
	        }
	    }
	    catch (Exception e) {
	    	// IOException and other exceptions are wrapped in an unchecked RuntimeException, with
	    	// the original exception as its cause.
	    	throw new RuntimeException(e);
	    }
	}

}
