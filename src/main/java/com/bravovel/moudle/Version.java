/*
 * Plain holder for the version data that the version-check reply carries.
 */
package com.bravovel.moudle;

public class Version {
	public double AppVersion = 2.0;
	public int HtmlVersion = 1;
	public String Url = "";
	public String Content = "";
}
