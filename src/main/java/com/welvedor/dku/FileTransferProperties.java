/*
 * Holds the host-side settings of a transfer as plain public fields: host file name, server type,
 * transfer mode, filename conversion and the host initialisation string.
 */
package com.welvedor.dku;

public class FileTransferProperties {
	/**
	 * Each constant has the same value as the FileTransfer constant of the same name.
	 */
	public static final int SERVERTYPE_DPS7 = 0;
	public static final int SERVERTYPE_DPS8 = 1;
    
    // File transfer modes
    public static final int TRANSFERMODE_BINARY = 0;
	public static final int TRANSFERMODE_TEXT = 1;

	
    public static final int FILENAMECONVERSION_NOCONVERSION = 0;
	public static final int FILENAMECONVERSION_LOWERCASE = 1;
	public static final int FILENAMECONVERSION_UPPERCASE = 2;
	
	public String remoteFile;			// name of the host file
	public int serverType = SERVERTYPE_DPS7;
	public int transferMode = TRANSFERMODE_BINARY;
	public int fileNameConversion = FILENAMECONVERSION_NOCONVERSION;

	public String initServerCmd;		// host initialisation string
}
