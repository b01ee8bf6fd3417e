/*
 * Copies one binary column from a source ResultSet into an insert statement. The whole value is
 * buffered in memory first, and a SQL NULL source is written as a typed null.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BlobCeroCambio extends EstadoColumnaDestino {

	@Override
	public void insertarDato(final PreparedStatement insert, final ColumnaActualizada campo, final ResultSet rs, final String nombrecol, final int cont) throws SQLException {
		// 1024-byte scratch buffer: the value is read in chunks of at most this size until read
		// returns -1.
		byte[] bindata = new byte[1024];
		BufferedInputStream bis = new BufferedInputStream(rs.getBinaryStream(nombrecol));
		int bytesread = 0;
		// wasNull refers to the column just read by getBinaryStream, so it must come after that
		// call.
		if (!rs.wasNull()) {
			byte[] returndata = null;
			final ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			try {
				
				while ((bytesread = bis.read(bindata, 0, bindata.length)) != -1) {
					baos.write(bindata, 0, bytesread);
				}
				// The full value is collected first so its exact length can be passed to
				// setBinaryStream.
				returndata = baos.toByteArray();
				
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException is rethrown as SQLException so that ColumnaDestino can wrap it
				// like any other binding error.
				throw new SQLException("Error reading column " + nombrecol, e);
			}
			final ByteArrayInputStream bais = new ByteArrayInputStream(returndata);
			insert.setBinaryStream(cont, bais, returndata.length);
		} else {
			// 2004 is the value of java.sql.Types.BLOB, so the null is bound as a BLOB.
			insert.setNull(cont, 2004);
		}
	}

}
