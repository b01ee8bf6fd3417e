/*
 * A single shared registry of database names in use: setBD claims a name, getBD releases it and
 * bdDisponible checks it, all synchronized on the one instance.
 */
package com.c2k.creacionBD;

import java.util.HashSet;
import java.util.Set;

public  class ManagerBDExclusiva {
	private static ManagerBDExclusiva singletonObject = null;
	private Set<String> listaBDs = new HashSet<String>();
	
	public static synchronized ManagerBDExclusiva getSingletonObject() {
		if (singletonObject == null) {
			singletonObject = new ManagerBDExclusiva();
		}
		return singletonObject;
	}
	
	/**
	 * Returns false when the name is already claimed, so only one caller holds it until getBD
	 * releases it.
	 */
	public synchronized boolean setBD(String nombrebd) {
		if(listaBDs.contains(nombrebd)){
			return false;
		}
		else{
			listaBDs.add(nombrebd);
			return true;
		}
	}
	
	public synchronized void getBD(String nombrebd) {
		listaBDs.remove(nombrebd);
	}
	
	public synchronized boolean bdDisponible(String nombrebd){
		System.out.println(nombrebd);
		return !listaBDs.contains(nombrebd);
	}
	
	
	public synchronized void ver (){
		System.out.println(listaBDs);
	}
	
}
