package com.welvedor.dku;

import com.welvedor.twinj.TWinComm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class that templates the exchange of all necessary data (file names,
 * parameters and actual file<s> content(s));
 */
public class FileTransfer implements Runnable {
    //  Host file types
	public static final int SERVERTYPE_DPS7 = 0;
	public static final int SERVERTYPE_DPS8 = 1;
    
    // File transfer modes
    public static final int TRANSFERMODE_BINARY = 0;
	public static final int TRANSFERMODE_TEXT = 1;

    // Host filename conversions
	public static final int FILENAMECONVERSION_NOCONVERSION = 0;
	public static final int FILENAMECONVERSION_LOWERCASE = 1;
	public static final int FILENAMECONVERSION_UPPERCASE = 2;

	public boolean isSend;
	
    public String remoteFile;			// name of the host file
	public int serverType = SERVERTYPE_DPS7;
	public int transferMode = TRANSFERMODE_BINARY;
	public int fileNameConversion = FILENAMECONVERSION_NOCONVERSION;
    
	/**
	 * Escape sequences sent to the host to start a transfer; only the last-but-one digit tells
	 * receive from send.
	 */
	private static final byte[] CODE_START_FILEXFER_RECEIVE = {(byte)0x9B, '5', '0', '~'};
	private static final byte[] CODE_START_FILEXFER_SEND = {(byte)0x9B, '5', '1', '~'};
	/**
	 * Prefix of the file-size paquet; it is followed by the size as 8 big-endian bytes.
	 */
	private static final byte[] CODE_FILEXFER_FILESIZE = {(byte)0x9B, '?', '2', '0', 'i'};
	public  static final byte[] CODE_FILEXFER_ABORT_IO_ERROR = {(byte)0x9B, '?', '2', '4', 'i'};
	public  static final byte[] CODE_FILEXFER_ABORT_USER = {(byte)0x9B, '?', '2', '3', 'i'};

    // Abort reasons
	public static final int ABORT_UNKNOWN = 2; // abort signaled by host, reason unknown
	public static final int ABORT_USER = 3; // pc user aborted file transfer
	public static final int ABORT_HOST_IO_ERROR = 4; // transfer aborted due to host I/O error
	public static final int ABORT_HOST_FILE_EXISTS = 5;
	public static final int ABORT_HOST_FILE_DOESNT_EXIST = 6;
	public static final int ABORT_PC_IO_ERROR = 7;

    // Types of paquets that may be received from host.
    public static final int PAQUET_FILESIZE = 0;
	public static final int PAQUET_DATA = 1;
	public static final int PAQUET_NONE = 2;

	public String initServerCmd;		// host initialisation string
	public String fromFile;				// name of the source file
	public String toFile;				// name of the destination file

    protected TWinComm com;
    
	private FileOutputStream receivedFile;		// pc file currently being received
	
	private FileTransferDlg ftd;
        
	public long fileSize;				// size of file currently being transferred
	public long bytesYetTransmitted;	// number of bytes transmitted so far
    
    private TerminalDKU terminal;
    private boolean aborting;

    private int byteOffset;
    private int paquetSize;

	/**
	 * Holds either the 8 size bytes or the 2-byte data paquet length, depending on the paquet
	 * type.
	 */
	private byte[] numberBuffer = new byte[8];

	private BufferedOutputStream bosBuffer;

    public FileTransfer(TerminalDKU terminal, TWinComm com) {
        this.terminal = terminal;
        this.com = com;
    }
    
    public void startTransfer(FileTransferDlg ftd) {
		this.ftd = ftd;
		aborting = false;
       	String params;
		System.out.println("fromFile = "+fromFile);
		System.out.println("toFile = "+toFile);

		// The host file is the destination when sending and the source when receiving.
		remoteFile = isSend ? toFile : fromFile;

		System.out.println("REMOTEFILE = "+remoteFile);
		System.out.println("SERVERTYPE = "+serverType);
		System.out.println("TRANSFERMODE = "+transferMode);
		System.out.println("FILENAMECONVERSION = "+fileNameConversion);
		System.out.println("INITSERVERCMD = "+initServerCmd);

		// Parameters are framed by 0xFF 0xFE on both ends and joined with '&'.
		params = new StringBuilder().append("\u00ff\u00feREMOTEFILE=").append(remoteFile).append("&")
				.append("SERVERTYPE=").append(serverType).append("&")
				.append("TRANSFERMODE=").append(transferMode).append("&")
				.append("FILENAMECONVERSION=").append(fileNameConversion).append("&")
				.append("INITSERVERCMD=").append(initServerCmd).append('\u00ff')
				.append('\u00fe').toString();
		System.out.println("params = "+params);
		if (isSend)
			sendBuffer(CODE_START_FILEXFER_SEND);
		else
			sendBuffer(CODE_START_FILEXFER_RECEIVE);

		sendBuffer(params);
		
		bytesYetTransmitted = 0;
		byteOffset = 0;

        // Sending runs on its own thread; receiving is driven by receiveByte as host bytes arrive,
        // so only the output file is opened here.
        if (isSend) {
       		Thread t = new Thread(this);
			t.start();
		}
		else
		{
			try
			{
				receivedFile = new FileOutputStream(toFile);
				bosBuffer = new BufferedOutputStream(receivedFile, 1024);
			}
			catch (IOException e)
			{
				abortFileTransfer(ABORT_PC_IO_ERROR);
				return;
			}
		}
	}
	
    
    /**
     * User and PC I/O aborts are reported to the host; host-side reasons only update the panel. In
     * every case the send loop stops through the aborting flag.
     */
    public void abortFileTransfer(int reason) {
        if (reason == ABORT_UNKNOWN) {
            ftd.fileTransferPanel.abortFileTransfer(ABORT_UNKNOWN);
        } else if (reason == ABORT_USER) {
            this.sendBuffer(CODE_FILEXFER_ABORT_USER);
            terminal.abortFileTransfer();
        } else if (reason == ABORT_PC_IO_ERROR) {
            this.sendBuffer(CODE_FILEXFER_ABORT_IO_ERROR);
            terminal.abortFileTransfer();
        } else if (reason == ABORT_HOST_IO_ERROR) {
            ftd.fileTransferPanel.abortFileTransfer(ABORT_HOST_IO_ERROR);
        } else if (reason == ABORT_HOST_FILE_DOESNT_EXIST) {
            ftd.fileTransferPanel.abortFileTransfer(ABORT_HOST_FILE_DOESNT_EXIST);
        } else if (reason == ABORT_HOST_FILE_EXISTS) {
            ftd.fileTransferPanel.abortFileTransfer(ABORT_HOST_FILE_EXISTS);
        }
        aborting = true;
        // An aborted receive closes the PC file; what the host had already sent is dropped.
        if (!isSend && bosBuffer != null)
            try { bosBuffer.close(); } catch (IOException e) {}
    }

    /**
     * Returns true when a whole size field or data paquet has been consumed; byteOffset carries
     * state between calls and is reset to 0 at that point.
     */
    public boolean receiveByte(byte receivedByte, int paquetType) {
        if (paquetType == PAQUET_FILESIZE) {
            numberBuffer[byteOffset] = receivedByte;        
			byteOffset++;
			if (byteOffset == 8) {
				// Big-endian: the masks undo sign extension of each byte, e.g. bytes 00..00 01 2C
				// give 300.
				fileSize = ((long)numberBuffer[0]*0x100000000000000L)&0xFF00000000000000L |
						((long)numberBuffer[1]*0x1000000000000L)&0xFF000000000000L |
						((long)numberBuffer[2]*0x10000000000L)&0xFF0000000000L |
						((long)numberBuffer[3]*0x100000000L)&0xFF00000000L |
						((long)numberBuffer[4]*0x1000000L)&0xFF000000L |
						((long)numberBuffer[5]*0x10000L)&0xFF0000L |
						((long)numberBuffer[6]*0x100L)&0xFF00L |
						(long)numberBuffer[7]&0xFF;
				byteOffset = 0;
				return true;
			}
		} else if (paquetType == PAQUET_DATA) {
			if (byteOffset == 0)
				numberBuffer[0] = receivedByte;
			else if (byteOffset == 1) {
				numberBuffer[1] = receivedByte;
				// Paquet length is little-endian here, e.g. bytes 2C 01 give 300, unlike the
				// big-endian header the sender writes.
				paquetSize = (numberBuffer[1]*256)&0xFF00 |
						numberBuffer[0]&0xFF;
			}
			else
			{
				try
				{
					if (!aborting)
						bosBuffer.write(receivedByte);
				}
				catch (IOException e)
				{
					abortFileTransfer(ABORT_PC_IO_ERROR);
				}
			}
			byteOffset++;
			// Data bytes start after the 2 length bytes, so the paquet ends at paquetSize + 2;
			// byteOffset then goes back to 0 for the next paquet, and the panel shows the progress.
			if (byteOffset >= paquetSize + 2) {
				byteOffset = 0;
				try
				{
					bytesYetTransmitted+=paquetSize;
					ftd.fileTransferPanel.updateStatus();
					// The file is closed once the received total reaches the announced size; a
					// size of 0 needs at least one paquet to finish.
					if (bytesYetTransmitted >= fileSize)
					{
						bosBuffer.flush();
						bosBuffer.close();
						receivedFile.close();
						ftd.fileTransferPanel.fileTransferFinished();
					}
					return true;
				}
				catch (IOException e)
				{
					abortFileTransfer(ABORT_PC_IO_ERROR);
					return false;
				}
			}
		}
		return false;
	}
	
	public synchronized void sendBuffer(byte buffer[])
    {
		com.write(buffer, 0, buffer.length);
	}

	public synchronized void sendBuffer(String buffer)
	{
		// Each char goes as one byte (ISO-8859-1), so U+00FF U+00FE become the frame bytes FF FE;
		// the count is that of the bytes, not of the chars.
		byte[] bytes = buffer.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		com.write(bytes, 0, bytes.length);
	}

	public void run() {        
		FileInputStream inputStream = null;
		try
		{
			File file = new File(fromFile);
			
			// first send the file size
			byte[] bufferFileSize = new byte[CODE_FILEXFER_FILESIZE.length+8];
			int i;
			for (i=0;i<CODE_FILEXFER_FILESIZE.length;i++)
				bufferFileSize[i] = CODE_FILEXFER_FILESIZE[i];
			
			fileSize = file.length();

			// Size is written big-endian, most significant byte first.
			bufferFileSize[i]   = (byte)((fileSize&0xFF00000000000000L)/0x100000000000000L);
			bufferFileSize[i+1] = (byte)((fileSize&0xFF000000000000L)/0x1000000000000L);
			bufferFileSize[i+2] = (byte)((fileSize&0xFF0000000000L)/0x10000000000L);
			bufferFileSize[i+3] = (byte)((fileSize&0xFF00000000L)/0x100000000L);
			bufferFileSize[i+4] = (byte)((fileSize&0xFF000000L)/0x1000000L);
			bufferFileSize[i+5] = (byte)((fileSize&0xFF0000L)/0x10000L);
			bufferFileSize[i+6] = (byte)((fileSize&0xFF00L)/0x100L);
			bufferFileSize[i+7] = (byte)(fileSize&0xFFL);
			
			sendBuffer(bufferFileSize);
			
			inputStream = new FileInputStream(fromFile);
			
			// then send the file content
			byte[] buffer = new byte[202];
			// first send the buffer's actual size before any buffered data
			buffer[0] = (byte)((((buffer.length-2)&0xFF00)/256));
			buffer[1] = (byte)((buffer.length-2)&0x00FF);
			int count = 0;
			bytesYetTransmitted = 0;
			// File sent from PC to host
			while (((count = inputStream.read(buffer, 2, buffer.length-2)) != -1) && (!aborting)) {
				// if count is < 200, last paquet
				if (count != buffer.length-2) {
					byte[] buffer_tmp = new byte[count+2];
					buffer_tmp[0] = (byte)((count&0xFF00)/256);
					buffer_tmp[1] = (byte)(count&0xFF);
					for (i=2;i<count+2;i++)
						buffer_tmp[i] = buffer[i];
					sendBuffer(buffer_tmp);
				} else {
					sendBuffer(buffer);
				}
				bytesYetTransmitted += count;
				ftd.fileTransferPanel.updateStatus();
			}
		}
		catch (IOException e) {
			abortFileTransfer(ABORT_PC_IO_ERROR);
		}
		if (inputStream != null)
			try { inputStream.close(); } catch (IOException e) {}
		// The panel is told the transfer finished even after an abort or I/O error.
		ftd.fileTransferPanel.fileTransferFinished();
	}
}
