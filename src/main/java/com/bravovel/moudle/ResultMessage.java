/*
 * Plain result holder whose defaults mean failure, an empty message and no payload.
 */
package com.bravovel.moudle;

public class ResultMessage {
	public boolean isSuccess = false;
	public String Message = "";
	public Object object = null;
}
