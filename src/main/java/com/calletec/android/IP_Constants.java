package com.calletec.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Static tables: payment method icons and the state names of the configured country. */
public class IP_Constants {

	/** Lower-case payment method name → drawable name (callers fall back to pay_default). */
	public static HashMap<String, String> PAYMENT_METHODS = new HashMap<String, String>();

	/** State/province/region names and abbreviations, in the form IP_Methods.plain gives. */
	public static ArrayList<String> STATE_DICTIONARY = new ArrayList<String>();

	private static final String US_STATES = "alabama,al,alaska,ak,arizona,az,arkansas,ar,california,ca,colorado,co,connecticut,ct,"
			+ "delaware,de,district of columbia,dc,florida,fl,georgia,ga,hawaii,hi,idaho,id,illinois,il,indiana,in,iowa,ia,"
			+ "kansas,ks,kentucky,ky,louisiana,la,maine,me,maryland,md,massachusetts,ma,michigan,mi,minnesota,mn,mississippi,ms,"
			+ "missouri,mo,montana,mt,nebraska,ne,nevada,nv,new hampshire,nh,new jersey,nj,new mexico,nm,new york,ny,"
			+ "north carolina,nc,north dakota,nd,ohio,oh,oklahoma,ok,oregon,or,pennsylvania,pa,rhode island,ri,south carolina,sc,"
			+ "south dakota,sd,tennessee,tn,texas,tx,utah,ut,vermont,vt,virginia,va,washington,wa,west virginia,wv,wisconsin,wi,"
			+ "wyoming,wy,puerto rico,pr,guam,gu,us virgin islands,vi,american samoa,as,northern mariana islands,mp";
	private static final String AU_STATES = "new south wales,nsw,victoria,vic,queensland,qld,south australia,sa,western australia,wa,"
			+ "tasmania,tas,northern territory,nt,australian capital territory,act";
	private static final String CL_REGIONS = "arica y parinacota,tarapaca,antofagasta,atacama,coquimbo,valparaiso,metropolitana,rm,"
			+ "o higgins,maule,nuble,biobio,araucania,los rios,los lagos,aysen,magallanes";

	/** Fills PAYMENT_METHODS; every publisher shares the same table. */
	public static void createPaymentmethods(int pubId) {
		PAYMENT_METHODS.clear();
		PAYMENT_METHODS.put("visa", "pay_visa");
		PAYMENT_METHODS.put("mastercard", "pay_mastercard");
		PAYMENT_METHODS.put("american express", "pay_amex");
		PAYMENT_METHODS.put("discover", "pay_discover");
		PAYMENT_METHODS.put("cash", "pay_cash");
		PAYMENT_METHODS.put("check", "pay_check");
	}

	/** Fills STATE_DICTIONARY for AU, CL/chile, else the US (states, DC and territories). */
	public static void createStateDictionary(String country) {
		String states = US_STATES;
		if ("AU".equalsIgnoreCase(country) || "australia".equalsIgnoreCase(country)) {
			states = AU_STATES;
		} else if ("CL".equalsIgnoreCase(country) || "chile".equalsIgnoreCase(country)) {
			states = CL_REGIONS;
		}
		STATE_DICTIONARY = new ArrayList<String>(Arrays.asList(states.split(",")));
	}
}
