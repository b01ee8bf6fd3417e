package com.c2k.servidor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Holder with no logic of its own. Setters only store their argument and no stream is opened or
 * closed here, so whoever sets a stream is responsible for closing it. Fields start as null until
 * they are set.
 */
public class ESSocket {
    private BufferedReader br;
    private PrintWriter Pw; 
    private OutputStreamWriter sW;
    private InputStream Is;
    private BufferedOutputStream bos;
    private String archivoTemporal;
    /**
     * @return the br
     */
    public BufferedReader getBr() {
        return br;
    }

    /**
     * @param br the br to set
     */
    public void setBr(BufferedReader br) {
        this.br = br;
    }

    /**
     * @return the Pw
     */
    public PrintWriter getPw() {
        return Pw;
    }

    /**
     * @param Pw the Pw to set
     */
    public void setPw(PrintWriter Pw) {
        this.Pw = Pw;
    }

    /**
     * @return the sW
     */
    public OutputStreamWriter getsW() {
        return sW;
    }

    /**
     * @param sW the sW to set
     */
    public void setsW(OutputStreamWriter sW) {
        this.sW = sW;
    }

    /**
     * @return the Is
     */
    public InputStream getIs() {
        return Is;
    }

    /**
     * @param Is the Is to set
     */
    public void setIs(InputStream Is) {
        this.Is = Is;
    }

    /**
     * @return the bos
     */
    public BufferedOutputStream getBos() {
        return bos;
    }

    /**
     * @param bos the bos to set
     */
    public void setBos(BufferedOutputStream bos) {
        this.bos = bos;
    }

    /**
     * @return the archivoTemporal
     */
    public String getArchivoTemporal() {
        return archivoTemporal;
    }

    /**
     * @param archivoTemporal the archivoTemporal to set
     */
    public void setArchivoTemporal(String archivoTemporal) {
        this.archivoTemporal = archivoTemporal;
    }
    
    
}
