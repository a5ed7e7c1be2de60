// Stand-in for the Bull host the terminal talks to: it listens on 127.0.0.1, sends dir/welcome,
// echoes what is typed, answers "show NAME" with the file dir/NAME, writes other input back as
// <hex> lines, and plays the host side of the file transfer.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DkuHost implements Runnable {
	static final byte CSI = (byte) 0x9B;
	ServerSocket m_Server;
	File m_Dir;
	/** Every byte the terminal sent, in order. */
	public ByteArrayOutputStream m_Received = new ByteArrayOutputStream();

	public DkuHost(int port, File dir) throws IOException {
		m_Server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		m_Dir = dir;
	}

	public static void main(String[] args) throws IOException {
		new DkuHost(Integer.parseInt(args[0]), new File(args[1])).run();
	}

	public int getPort() {
		return m_Server.getLocalPort();
	}

	public void run() {
		try {
			while (true) {
				final Socket s = m_Server.accept();
				new Thread(() -> serve(s), "host session").start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	public void close() throws IOException {
		m_Server.close();
	}

	void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(new Logged(sock.getInputStream()));
			OutputStream out = sock.getOutputStream();
			sendFile(out, "welcome");
			StringBuffer line = new StringBuffer();
			while (true) {
				int c = in.readUnsignedByte();
				if (c == '\r') {
					send(out, "\r\n");
					if (line.toString().startsWith("show "))
						sendFile(out, line.substring(5).trim());
					line.setLength(0);
				} else if (c == 8 || c == 0x7f) {
					if (line.length() > 0) {
						line.setLength(line.length() - 1);
						send(out, "\b \b");
					}
				} else if ((c >= 0x20 && c < 0x7f) || c >= 0xa0) {
					line.append((char) c);
					out.write(c);
				} else {
					byte[] seq = readSequence(in, c);
					String text = new String(seq, StandardCharsets.ISO_8859_1);
					if (text.equals("\u009b51~"))
						receiveFromPc(in);
					else if (text.equals("\u009b50~"))
						sendToPc(in, out);
					else
						send(out, hex(seq) + "\r\n");
				}
			}
		} catch (EOFException e) {
			// the terminal closed the link
		} catch (IOException e) {
			System.err.println("DkuHost: " + e);
		}
	}

	/** A control, an escape sequence (ESC x, ESC [ ... final, ESC O x) or a C1 sequence (CSI ... final, SS3 x). */
	static byte[] readSequence(DataInputStream in, int c) throws IOException {
		ByteArrayOutputStream seq = new ByteArrayOutputStream();
		seq.write(c);
		if (c == 0x1b) {
			c = in.readUnsignedByte();
			seq.write(c);
			c = (c == '[') ? 0x9b : (c == 'O') ? 0x8f : 0;
		}
		if (c == 0x8f)
			seq.write(in.readUnsignedByte());
		else if (c == 0x9b)
			do {
				c = in.readUnsignedByte();
				seq.write(c);
			} while (c < 0x40 || c > 0x7e);
		return seq.toByteArray();
	}

	static String hex(byte[] b) {
		StringBuffer s = new StringBuffer("<");
		for (int i = 0; i < b.length; i++)
			s.append(i > 0 ? " " : "").append(String.format("%02X", b[i] & 0xff));
		return s.append(">").toString();
	}

	/** Reads FF FE params FF FE and gives REMOTEFILE. */
	static String readRemoteFile(DataInputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		while (in.readUnsignedByte() != 0xff || in.readUnsignedByte() != 0xfe)
			;
		while (true) {
			int c = in.readUnsignedByte();
			if (c == 0xff) {
				in.readUnsignedByte();
				break;
			}
			b.write(c);
		}
		for (String p : b.toString(StandardCharsets.ISO_8859_1).split("&"))
			if (p.startsWith("REMOTEFILE="))
				return p.substring("REMOTEFILE=".length());
		return null;
	}

	/** The PC sends: CSI ? 2 0 i, the size on 8 bytes, then paquets of a 2-byte length and data. */
	void receiveFromPc(DataInputStream in) throws IOException {
		String name = readRemoteFile(in);
		in.readFully(new byte[5]);
		long size = in.readLong(), done = 0;
		try (FileOutputStream f = new FileOutputStream(new File(m_Dir, name))) {
			while (done < size) {
				int hi = in.readUnsignedByte();
				if ((byte) hi == CSI) {
					System.err.println("DkuHost: transfer stopped by the PC " + hex(readSequence(in, hi)));
					return;
				}
				byte[] data = new byte[(hi << 8) | in.readUnsignedByte()];
				in.readFully(data);
				f.write(data);
				done += data.length;
			}
		}
	}

	/** The host sends CSI ? 2 0 i and the size on 8 bytes, then paquets CSI ? 2 1 i, a 2-byte little-endian length and data. */
	void sendToPc(DataInputStream in, OutputStream out) throws IOException {
		String name = readRemoteFile(in);
		File file = new File(m_Dir, name);
		if (!file.isFile()) {
			send(out, "Fichier " + name + " inexistant\r\n");
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		head.write(new byte[] {CSI, '?', '2', '0', 'i'});
		for (int i = 7; i >= 0; i--)
			head.write((int) ((long) data.length >> (8 * i)));
		out.write(head.toByteArray());
		int done = 0;
		do {
			if (in.available() > 0) {
				System.err.println("DkuHost: transfer stopped by the PC " + hex(readSequence(in, in.readUnsignedByte())));
				return;
			}
			int n = Math.min(200, data.length - done);
			out.write(new byte[] {CSI, '?', '2', '1', 'i', (byte) n, (byte) (n >> 8)});
			out.write(data, done, n);
			out.flush();
			done += n;
		} while (done < data.length);
	}

	void sendFile(OutputStream out, String name) throws IOException {
		File f = new File(m_Dir, name);
		if (f.isFile())
			out.write(Files.readAllBytes(f.toPath()));
	}

	static void send(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Keeps a copy of what the terminal sends. */
	class Logged extends java.io.FilterInputStream {
		Logged(InputStream in) {
			super(in);
		}

		public int read() throws IOException {
			int c = super.read();
			if (c >= 0)
				synchronized (m_Received) {
					m_Received.write(c);
				}
			return c;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			if (n > 0)
				synchronized (m_Received) {
					m_Received.write(b, off, n);
				}
			return n;
		}
	}
}
