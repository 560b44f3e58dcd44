/*
 * Holds a named printer (name, address, type, description) and static lookups over printer type
 * strings. One shared map translates in both directions between a machine type constant and its
 * display name. Two lists sort types into the cromalin and cromaprint families, which the list
 * getters and isCromaPrintPrinter expose. Instances compare and hash by name alone, so two
 * printers with the same name but different addresses are equal.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.logging.Logger;

public class Printer {
	
	/**
	 * Public so the other printer classes log through this one logger.
	 */
	public static final Logger LOGGER = new Logger(Printer.class.getSimpleName());
	
	private String name;
	private String address;
	private String type;
	private String description;
	
	/**
	 * Holds both directions in one map: machine constant to display name, and display name back to
	 * machine constant. Where both spellings are the same, as for b2 or Blue3, one entry serves
	 * both ways.
	 */
	private static java.util.Map printerNamesMap;
	/**
	 * The getters return these lists directly, so a caller that changes one changes membership for
	 * every later isCromaPrintPrinter call.
	 */
	private static java.util.List cromalinPrinters;
	private static java.util.List cromaprintPrinters;
	
	public final static String b2 = "b2";
	public final static String b3 = "b3";
	public final static String Blue2 = "Blue2";
	public final static String Blue3 = "Blue3";
	public final static String DCC_22UV = "DCC_22UV";
	public final static String DCC_22UV_SE = "DCC_22UV_SE";
	public final static String DCC_18UV = "DCC_18UV";
	public final static String DCC_2406 = "DCC_2406";
	public final static String DCC_4406 = "DCC_4406";
	public final static String DCC_5100 = "DCC_5100";
	public final static String DCC_6012 = "DCC_6012";
	public final static String ART_2020 = "ART_2020";
	public final static String EPSON_4000 = "EPSON_4000";
	public final static String DCC_7900 = "DCC_7900";
	public final static String DCC_9900 = "DCC_9900";
	public final static String DCC_6100 = "DCC_6100";
	public final static String DCC_8100 = "DCC_8100";
	static {
		// maps machine types to human types and back
		printerNamesMap = new java.util.HashMap();
		printerNamesMap.put(b2,"b2");
		printerNamesMap.put(b3,"b3");
		printerNamesMap.put(Blue2,"Blue2");
		printerNamesMap.put(Blue3,"Blue3");
		// Example: getHumanType("DCC_22UV") yields "DCC 22UV", and getMachineType("DCC 22UV")
		// yields "DCC_22UV".
		printerNamesMap.put(DCC_22UV,"DCC 22UV");
		printerNamesMap.put("DCC 22UV",DCC_22UV);
		printerNamesMap.put(DCC_22UV_SE, "DCC 22UV SE");
		printerNamesMap.put("DCC 22UV SE", DCC_22UV_SE);
		printerNamesMap.put(DCC_18UV,"DCC 18UV");
		printerNamesMap.put("DCC 18UV",DCC_18UV);
		printerNamesMap.put(DCC_2406,"Largo2406");
		printerNamesMap.put("Largo2406",DCC_2406);
		printerNamesMap.put(DCC_4406,"Largo4406");
		printerNamesMap.put("Largo4406",DCC_4406);
		printerNamesMap.put(DCC_5100,"DCC5100");
		printerNamesMap.put("DCC5100",DCC_5100);
		printerNamesMap.put(DCC_6100,"DCC6100");
		printerNamesMap.put("DCC6100",DCC_6100);
		printerNamesMap.put(DCC_8100,"DCC8100");
		printerNamesMap.put("DCC8100", DCC_8100);
		printerNamesMap.put(ART_2020,"Artistri2020");
		printerNamesMap.put("Artistri2020",ART_2020);
		printerNamesMap.put(EPSON_4000,"Epson4000");
		printerNamesMap.put("Epson4000",EPSON_4000);
		printerNamesMap.put(DCC_7900,"DCC7900");
		printerNamesMap.put("DCC7900",DCC_7900);
		printerNamesMap.put(DCC_9900,"DCC9900");
		printerNamesMap.put("DCC9900",DCC_9900);

		cromalinPrinters = new java.util.ArrayList();
		cromalinPrinters.add(b2);
		cromalinPrinters.add(b3);
		cromalinPrinters.add(Blue2);
		cromalinPrinters.add(Blue3);
		cromalinPrinters.add(DCC_2406);
		cromalinPrinters.add(DCC_4406);
		cromalinPrinters.add(DCC_5100);
		cromalinPrinters.add(DCC_6100);
		cromalinPrinters.add(DCC_8100);
		cromalinPrinters.add(EPSON_4000);
		cromalinPrinters.add(DCC_7900); 
		cromalinPrinters.add(DCC_9900);
		
		cromaprintPrinters = new java.util.ArrayList();
		cromaprintPrinters.add(DCC_22UV);
		cromaprintPrinters.add(DCC_22UV_SE);
		cromaprintPrinters.add(DCC_18UV);
		cromaprintPrinters.add(ART_2020);
	}
	
	public Printer(String name,String address,String type,String description) {
		this.name = name;
		this.address = address;
		this.type = type;
		this.description = description;
	}
	
	/**
	 * Matches on name alone, which keeps equals consistent with hashCode; a null name on either
	 * printer throws NullPointerException.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof Printer && ((Printer)obj).getName().equals(this.getName()))
			return(true);
		return(false);
	}
	
	public String getAddress() {
		return(address);
	}
	
	public static java.util.List getCromaPrintPrinters() {
		return(cromaprintPrinters);
	}
	
	public static java.util.List getCromalinPrinters() {
		return(cromalinPrinters);
	}
	
	public String getDescription() {
		return(description);
	}
	
	/**
	 * Both lookups read the same two-way map, so either method accepts either spelling; an unknown
	 * key yields null.
	 */
	public static String getHumanType(String machineType) {
		return((String) printerNamesMap.get(machineType));
	}
	
	public static String getMachineType(String humanType) {
		return((String) printerNamesMap.get(humanType));
	}
	
	public String getName() {
		return(name);
	}
	
	public String getType() {
		return(type);
	}
	
	public int hashCode() {
		return(this.getName().hashCode());
	}
	
	/**
	 * Uses List.contains, so a null or unknown type gives false rather than an exception.
	 */
	public static boolean isCromaPrintPrinter(String type) {
		return(getCromaPrintPrinters().contains(type));
	}
	
	/**
	 * Tests only the b2, b3, Blue2 and Blue3 constants, which are a subset of the cromalin list; a
	 * null type throws NullPointerException.
	 */
	public static boolean isEaglePrinter(String type) {
		return(type.equals(b2) || type.equals(b3) || 
				type.equals(Blue2) || type.equals(Blue3));
	}
	
	public String toString() {
		return(getName());
	}

}
