/*
 * Pairs a version number with a control number. The string form prints both values, and equality
 * requires both to match exactly.
 */
package com.c2k.objetosDiccionario;

public class Sistema {
    private int numcontrol;
    private double version;


    public Sistema() {
    }
    
    /**
     * The argument order is version first, then numcontrol, which is the reverse of the field
     * order.
     */
    public Sistema( double version,int numcontrol) {
        this.numcontrol = numcontrol;
        this.version = version;
    }

    public int getNumcontrol() {
        return numcontrol;
    }

    public void setNumcontrol(int numcontrol) {
        this.numcontrol = numcontrol;
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public String toString() {
       return "{Version="+this.version+", NC="+this.numcontrol+"}";
    }

    public boolean equals(Object osistema){
        if(!(osistema instanceof Sistema))
            return false;
        Sistema obj=(Sistema)osistema;
        // Compares the doubles with ==, so versions must be bit-for-bit identical; 1.1 equals 1.1,
        // but a computed value close to it does not.
        if(obj.getVersion()==this.getVersion() && obj.getNumcontrol()==this.getNumcontrol())
            return true;
        else
            return false;
    }
}
