/*
 * Holds company and client account fields as static values shared across the whole process, so any
 * reader sees the last value assigned.
 */
package com.obleto.maji.ui.trade.model;

public class CompanyInfo {
	
	public static String asset_prop;
	
	public static String company_id;
	
	public static String pwd;
	
	public static String businsys_no;
	
	public static String busin_account;

	public static int company_type;
	
	public static String client_id;
	
	public static String client_name;
}
