/*
 * Splits a Firebird script into groups of SQL statements that are kept on the object for later
 * use. abrirArchivo must run first, because it creates the reader br that every parsing method
 * shares. analizarScriptAct2 then reads through that one reader from start to end. Along the way
 * it hands the reader to leerSentenciasSimples and leerSentenciasAct, each of which reads up to a
 * section header or a SET TERM line, so the order of the calls follows the order of the sections
 * in the script. The results land in listacrear, vistas, inserts (grouped by table through
 * prepararInsert), indices, trigers, masproc and listacambios. extraerdeScript wraps this whole
 * sequence and closes the file, and actualizarGeneradores later reads trigers to pull out
 * generator data.
 */
package com.c2k.creacionBD;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CrearBDException;
import com.c2k.excepciones.ExceptionDB;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clase utilizada para obtener la informacion de un archivo de script para firebird
 * 
 */
public class MetaObjetosScript
{

	DatosConexionDB datosConexion;

	String[] tablas; // tablas

	String[] alter; // alter

	String[] vistas; // views

	String[] indices; // indices

	String[] descripciones; // descripciones

	/**
	 * Statements from the triggers section, up to the stored procedures header, split on that
	 * block's terminator; actualizarGeneradores scans them.
	 */
	String[] trigers; // triggers

	String[] masproc; // procedures

	String[] excepciones; // exceptions

	InputStreamReader fr = null; // lecturaArchivo

	BufferedReader br;

	String nombreArchivo; // nombre del archivo

	/**
	 * Insert statements grouped by the table named after INSERT INTO, built by prepararInsert.
	 */
	Map<String, List<String>> inserts;

	/**
	 * Statement groups for creating objects, in script order; each entry is one block split on its
	 * terminator, and extraerdeScript appends excepciones and vistas at the end.
	 */
	List<String[]> listacrear;

	List<String[]> listatablas;

	/**
	 * Statement groups read after the descriptions header, one entry for each SET TERM block.
	 */
	List<String[]> listacambios;
	
  public MetaObjetosScript()
  {
  }

  public MetaObjetosScript(DatosConexionDB datosConexion)
	{
		super();
		this.datosConexion = datosConexion;
		
	}

	/**
	 * Abre el archivo indicado para su lectura con codificacion ISO8859_1 exception: datos sobre la excepcion
	 * expedida
	 */
	public void abrirArchivo(String archivo) throws C2kServerException
	{
		try
		{
			nombreArchivo = archivo;
			fr = new InputStreamReader(new FileInputStream(nombreArchivo), "ISO8859_1");
		}
		catch (FileNotFoundException e)
		{
			throw new C2kServerException(82, " MetaDatos", "abrirArchivo", e, "No se encontro el archivo "
					+ nombreArchivo);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new C2kServerException(83, " MetaDatos", "abrirArchivo", e, "Error por codificacion del archivo "
					+ nombreArchivo);
		}
		// br is created only when opening succeeds, because both failures above throw first; all
		// later reads go through it.
		br = new BufferedReader(fr);
	}

	/**
	 * Cierra el objeto de tipo archivo exception: datos sobre la excepcion expedida
	 */
	public void cerrarArchivo() throws C2kServerException
	{
		try
		{
			// The null checks allow a call before abrirArchivo has run or after it failed; closing
			// br also closes the reader underneath it.
			if (br != null)
			{
				br.close();
			}
			if (fr != null)
			{
				fr.close();
			}
		}
		catch (IOException e)
		{
			throw new C2kServerException(" MetaDatos", "abrirArchivo", e, "No se encontro el archivo "
					+ nombreArchivo);
		}
	}

	

	/**
	 * Metodo para leer el script: el utilizado
	 */
	public void analizarScriptAct2() throws C2kServerException, IOException
	{
	  

		// Start time, logged together with the end time when BITACORA is on.
		String inicio = new Date().toString();
		String s = null;
		StringBuffer sb = new StringBuffer();
		StringBuffer sbinserts = new StringBuffer();
		StringBuffer osb = new StringBuffer();
		boolean ban = false;
		boolean banterm = false;
		String setterm = "set term";
		Pattern patterm = Pattern.compile(setterm);
		// The statement terminator in force; it starts as ';' and changes at each SET TERM line.
		String nvotermino = ";";

		String patronfin = "^insert into";
		Pattern patins = Pattern.compile(patronfin);

		Pattern paccion = Pattern.compile("^/\\**\\s*tables\\s*\\**/$");
		String patronpk = "^/\\**\\s*primary keys\\s*\\**/$";
		String patronfk = "^/\\**\\s*foreign keys\\s*\\**/$";

		paccion = Pattern.compile(patronpk);
		String patexcepcion = "^/\\**\\s*exceptions\\s*\\**/$";

		patronfin = "^/\\**\\s*Stored Procedures\\s*\\**/$";
		paccion = Pattern.compile(patronfin);

		String patvistas = "^/\\*+\\s*views\\s*\\*+/$";
		String patindices = "^/\\*+\\s*indices\\s*\\**/$";

		// Holds the line that ended the SET TERM section, because the reader has already consumed
		// it and it may be the first insert.
		String primerins = "";
		
		listacrear = new ArrayList<String[]>();

		// First pass: empty lines are skipped, and plain statements collect in sb until the first
		// SET TERM line or the exceptions header.
		while ((s = br.readLine()) != null)
		{
			if (s.length() > 0)
			{
				if (Pattern.matches(patexcepcion, s.toLowerCase()))
				{
					if (sb.length() > 0)
					{
						String[] query = sb.toString().split(";");
						listacrear.add(query);

					}

					break;
				}
				if (!banterm)
				{
					Matcher matterm = patterm.matcher(s.toLowerCase());
					if (matterm.find())
					{
						if (sb.length() > 0)
						{
							String[] query = sb.toString().split(nvotermino);
							listacrear.add(query);
						}
						// The new terminator is the character right after 'set term ', so 'SET
						// TERM ^ ;' gives '^'; this index only holds when the line starts with
						// that text.
						int pos = setterm.length();
						nvotermino = s.substring(pos + 1, pos + 2);
						banterm = true;
						// Reads the block written with the new terminator into listacrear and
						// returns the terminator set at its end, usually ';' again.
						nvotermino = leerSentenciasSimples(nvotermino, listacrear);
					}
					else
					{
						sb.append(s + "\n");
					}
				}
				else
				{
					// After the SET TERM block, the lines up to the exceptions or views header, or
					// up to the first INSERT INTO line, form one more group split on ';'.
					osb.append(s + "\n");
					while ((s = br.readLine()) != null)
					{
						if (s.length() > 0)
						{
							Matcher matins = patins.matcher(s.toLowerCase());
							if (Pattern.matches(patexcepcion, s.toLowerCase())
									|| Pattern.matches(patvistas, s.toLowerCase()) || matins.find())
							{

								if (osb.length() > 0)
								{
									String[] query = osb.toString().split(";");
									listacrear.add(query);
								}
								primerins = s;
								break;
							}
							else
							{

								osb.append(s + "\n");
							}
						}
					}

					// Ends the outer loop, because the inner loop has already read the input up to
					// its stopping line.
					break;
				}
			}
		}
		sb = new StringBuffer();
		// If the first pass stopped on an INSERT INTO line, that line is the first insert and is
		// kept here.
		if (primerins.contains("insert"))
		{
			sbinserts.append(primerins + "\n");
		}
		// Second pass: the lines before the next insert, primary keys, foreign keys or indices
		// header are the views; if an insert line comes first, vistas stays null.
		while ((s = br.readLine()) != null)
		{

			Matcher matins = patins.matcher(s.toLowerCase());
			if (matins.find() || Pattern.matches(patronpk, s.toLowerCase())
					|| Pattern.matches(patronfk, s.toLowerCase()) || Pattern.matches(patindices, s.toLowerCase()))
			{
				sbinserts.append(s + "\n");
				ban = true;
				if (sb.length() > 0)
				{
					vistas = sb.toString().split(";");
				}

				break;
			}
			else
			{
				sb.append(s + "\n");
			}

		}
		// Third pass: once the second pass has found its stopping line, everything up to the
		// indices header joins the insert text, so key statements also go through prepararInsert.
		if (ban)
		{
			while ((s = br.readLine()) != null)
			{
				if (Pattern.matches(patindices, s.toLowerCase()))
				{
					break;
				}

				sbinserts.append(s + "\n");
			}
		}

		ban = false;
		String[] inst = sbinserts.toString().split(";");
		inserts = prepararInsert(inst);
		// Reads onward from the indices header: up to the triggers header gives indices, then up
		// to the stored procedures header gives trigers, then up to the descriptions header gives
		// masproc.
		patronfin = "^/\\**\\s*triggers\\s*\\**/$";
		indices = leerSentenciasAct(patronfin);
		patronfin = "^/\\**\\s*stored procedures\\s*\\**/$";
		trigers = leerSentenciasAct(patronfin);

		patronfin = "^/\\**\\s*descriptions\\s*\\**/$";
		masproc = leerSentenciasAct(patronfin);

		listacambios = new ArrayList();
		// Reads SET TERM blocks, feeding each returned terminator into the next call, until a call
		// returns the terminator it was given; at the latest this happens at end of input with ';'
		// in force.
		String term = leerSentenciasSimples(";", listacambios);
		String termant = ";";
		while (!term.equals(termant))
		{
			termant = term;
			term = leerSentenciasSimples(termant, listacambios);
		}
		br.close();
		fr.close();
		if (Constantes.BITACORA)
		{
			LoggerPrincipal.registrarInfo(MetaObjetosScript.class, LoggerPrincipal.TipoLog.INFO, "analizar script: inicio"
					+ inicio + " fin" + new Date().toString());
		}
	}

	/**
	 * lee el archivo de script de actualizacion de base de datos hasta la linea que coincide con el patron de fin (o
	 * hasta un segundo SET TERM) y regresa las sentencias leidas
	 * 
	 * @param referFin
	 * @throws C2kServerException
	 */
	public String[] leerSentenciasAct(String referFin) throws C2kServerException
	{
		// The end pattern must match the whole lowercased line.
		Pattern pat = Pattern.compile(referFin);
		String s;
		String termino = ";";
		StringBuffer sb = new StringBuffer();
		String[] inst;
		boolean banterm = false;

		try
		{
			while ((s = br.readLine()) != null)
			{
				Matcher mat = pat.matcher(s.toLowerCase());
				if (mat.matches())
				{
					break;
				}
				// The first SET TERM switches the terminator and its line is dropped; a second one
				// ends the read, and that line is consumed but not kept.
				if (s.toUpperCase().contains("SET TERM"))
				{
					if (banterm)
					{
						break;
					}
					int pos = "SET TERM".length();
					termino = s.substring(pos + 1, pos + 2);
					banterm = true;
					continue;
				}
				sb.append(s + "\n");
			}
			inst = sb.toString().split(";");
			if (!termino.equals(";"))
			{
				// split takes a regex, and a terminator such as '^' is a regex symbol, so the
				// terminator is first replaced literally with '¬' and the text is split on that; a
				// '¬' already in the text also splits.
				inst = sb.toString().replace(termino, "¬").split("¬");
			}
		}
		catch (IOException e)
		{
			throw new C2kServerException("MetaDatos", "leerSentencias", e, "Error al leer el archivo "
					+ nombreArchivo);
		}
		return inst;
	}

	/**
	 * Metodo que prepara las sentencias de insercion agrupandolas por tabla. Regresa un mapa cuya llave es el nombre
	 * de la tabla y cuyo valor es la lista de sentencias insert de esa tabla. Se omiten las sentencias COMMIT WORK y
	 * los comentarios.
	 * 
	 * @param cadenas
	 * @return
	 */
  public Map<String, List<String>> prepararInsert(String[] cadenas)
	{
		HashMap<String, List<String>> inserts = new HashMap<String, List<String>>();

		String patronfin = "insert into";
		Pattern pat = Pattern.compile(patronfin);
		String tablaant = "";
		String nombreTabla = "";
		ArrayList<String> sentencias = new ArrayList<>();

		// cadenas needs at least one element; the first one starts the first group without the
		// COMMIT WORK and comment filter applied below.
		String query = cadenas[0];
		String auxiliar;
		int posparentesis;
		String patron = "\\s*/\\*.*\\*/\\s*$";
		Pattern patcoment = Pattern.compile(patron);

		Matcher matins = pat.matcher(query.toLowerCase());
		if (matins.find())
		{
			// The name starts one character after 'insert into' and runs to the first '(',
			// trimmed, so 'INSERT INTO CLIENTES (ID) VALUES (1)' gives 'CLIENTES'; with no '(' the
			// charAt call throws StringIndexOutOfBoundsException.
			auxiliar = query.substring(matins.end() + 1);
			if ((auxiliar.charAt((posparentesis = auxiliar.indexOf("(")) - 1)) == ' ')
			{
				nombreTabla = auxiliar.substring(0, posparentesis - 1).trim();
			}
			else
			{
				nombreTabla = auxiliar.substring(0, posparentesis).trim();
			}
		}
		tablaant = nombreTabla;
		sentencias.add(query.trim());

		for (int i = 1; i < cadenas.length; i++)
		{
			query = cadenas[i];
			matins = pat.matcher(query.toLowerCase());
			if (matins.find())
			{
				auxiliar = query.substring(matins.end() + 1);
				if ((auxiliar.charAt((posparentesis = auxiliar.indexOf("(")) - 1)) == ' ')
				{
					nombreTabla = auxiliar.substring(0, posparentesis - 1).trim();
				}
				else
				{
					nombreTabla = auxiliar.substring(0, posparentesis).trim();
				}
			}
			if (!query.contains("COMMIT WORK") && !patcoment.matcher(query).matches())
			{
				// A change of table flushes the current run, and agregarInserts merges runs of the
				// same table that are not next to each other, keeping script order.
				if (nombreTabla.equals(tablaant))
				{
					
					sentencias.add(query.trim());
				}
				else
				{
					
					agregarInserts(inserts, tablaant, sentencias);
					sentencias = new ArrayList<>();
					sentencias.add(query.trim());
				}
			}
			tablaant = nombreTabla;
			
		}
		agregarInserts(inserts, tablaant, sentencias);
		return inserts;

	}

	/**
	 * Appends lista to the table's existing list, changing that list, or else stores lista itself;
	 * for this reason prepararInsert starts a new list after each call.
	 */
	private void agregarInserts(Map<String, List<String>> mapa, String tabla, List<String> lista)
	{
		List<String> previas = mapa.get(tabla);
		if (previas != null)
		{
			previas.addAll(lista);
		}
		else
		{
			mapa.put(tabla, lista);
		}
	}

	/**
	 * lee desde el lector el tipo de sentencias utilizadas en el alter table o en la creacion de tablas
	 * 
	 * @return regresa el termino encontrado al final en el SET TERM
	 * 
	 * @throws C2kServerException
	 */
	public String leerSentenciasSimples(String termino, List<String[]> lista) throws C2kServerException
	{
		String s;
		String referFin = "set term";
		Pattern pat = Pattern.compile(referFin);
		String nvotermino = ";";
		StringBuffer sb = new StringBuffer();
		String[] inst;

		try
		{
			// Reads non-empty lines up to one that contains 'set term'; if input ends first, the
			// returned terminator stays ';'.
			while ((s = br.readLine()) != null)
			{
				if (s.length() > 0)
				{
					Matcher mat = pat.matcher(s.toLowerCase());
					if (mat.find())
					{
						int pos = referFin.length();
						// Takes the character at index 9, so 'set term ; ^' returns ';', the
						// terminator for the next block.
						nvotermino = s.substring(pos + 1, pos + 2);
						break;
					}
					sb.append(s + "\n");
				}
			}
			// The block is split on termino, the terminator in force while it was written, not on
			// the one just found.
			inst = sb.toString().split(";");
			if (!termino.equals(";"))
			{
				inst = sb.toString().replace(termino, "¬").split("¬");
			}
			if (inst != null && inst.length > 0)
			{
				lista.add(inst);
			}
		}
		catch (IOException e)
		{
			throw new C2kServerException("MetaDatos", "leerSentencias", e, "Error al leer el archivo "
					+ nombreArchivo);
		}
		return nvotermino;
	}

	
	/**
	 * obtiene los datos para actualizar la base a partir del script de actualizacion
	 */
	public void extraerdeScript(String archivoDic) throws CrearBDException, C2kServerException
	{
		nombreArchivo = archivoDic;
		/*
		 * Abre y procesa el script de actualizacion que se encuentra en el archivo especificado con la variable
		 * archivoDic
		 */
		abrirArchivo(nombreArchivo);
		try
		{

			analizarScriptAct2();

			// listacrear ya trae las tablas y los alter del script; se le agregan las vistas
			if (excepciones != null)
			{
				listacrear.add(excepciones);
			}

			if (vistas != null)
			{
				listacrear.add(vistas);
			}

		}
		catch (IOException e)
		{
			throw new C2kServerException("MetaObjetos", "actualizarBase", e, "Error al leer el archivo script");
		}
		finally
		{
			// The file is closed whether the analysis succeeds or fails.
			cerrarArchivo();
		}

	}

	

	
	public List<String[]> getListacambios()
	{
		return listacambios;
	}

	public List<String[]> getListacrear()
	{
		return listacrear;
	}

	/**
	 * Builds one row {generator, key column, table} for each trigger statement that contains both
	 * BEFORE INSERT and GEN_ID, ignoring case; trigers must already be filled by
	 * analizarScriptAct2, or the loop fails on null.
	 */
	public List<String[]> actualizarGeneradores() throws ExceptionDB
	{
		String BI = "BEFORE INSERT";
		String GENID = "GEN_ID";
		Pattern pat = Pattern.compile("CREATE TRIGGER\\s.*FOR\\s");
		Matcher mat;
		Pattern patNew = Pattern.compile("NEW\\..*\\s");
		String nombreGen = "";
		String llave = "";
		String nombreTabla = "";
		int posEnteroTabla, posenteroTriger;
		String[] generador;
		String patron = "\\s*/\\*.*\\*/\\s*$";
		List<String[]> filas = new ArrayList<>();

		Pattern patcoment = Pattern.compile(patron);

		for (String triger : trigers)
		{
			if (triger.toUpperCase().contains(BI) && triger.toUpperCase().contains(GENID))
			{
				mat = pat.matcher(triger.toUpperCase());
				if (mat.find())
				{
					// The table is the text after 'CREATE TRIGGER ... FOR ' up to the next space,
					// so 'CREATE TRIGGER CLI_BI FOR CLIENTES ACTIVE BEFORE INSERT' gives
					// 'CLIENTES'; positions found in the uppercased copy are used on the original.
					nombreTabla = triger.substring(mat.end());
					nombreTabla = nombreTabla.substring(0, nombreTabla.indexOf((char) 32));
					posEnteroTabla = triger.toUpperCase().indexOf(GENID);
					String temp = triger.substring(posEnteroTabla);
					posenteroTriger = posEnteroTabla + temp.indexOf("(") + 1;
					// The generator is the text between the '(' after GEN_ID and the next comma,
					// so 'GEN_ID(GEN_CLI, 1)' gives 'GEN_CLI'.
					nombreGen = triger.substring(posenteroTriger);
					nombreGen = nombreGen.substring(0, nombreGen.indexOf(","));
				}
				if ((mat = patNew.matcher(triger.toUpperCase())).find())
				{
					// The key is the word after the first 'NEW.' up to a space, so 'NEW.ID =
					// GEN_ID(...)' gives 'ID'.
					llave = triger.substring(mat.start());
					llave = llave.substring(llave.indexOf(".") + 1, llave.indexOf((char) 32));
				}
				// nombreGen, llave and nombreTabla are declared outside the loop, so a part not
				// found in this trigger keeps the value from the previous trigger.
				generador = new String[] { nombreGen, llave, nombreTabla };
				filas.add(generador);
			}
		}
		return filas;
	}

	/**
	 * @return the inserts
	 */
	public Map<String, List<String>> getInserts()
	{
		return inserts;
	}

	/**
	 * @param inserts
	 *            the inserts to set
	 */
	public void setInserts(Map<String, List<String>> inserts)
	{
		this.inserts = inserts;
	}

	

}
