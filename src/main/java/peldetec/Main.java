/*
 * Connects to a log server, sends an identity packet and prints each text line the server returns
 * until the stream ends or fails. main parses the arguments and opens the socket, then readLog
 * sends the packet through send_req_stream_log. It then drops whatever arrived during a short
 * pause and reads once before closing the streams.
 */
package peldetec;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

public class Main {
	public static void main(String[] args) throws IOException {
		String ip = "";
		int port = 0;
		// A non-numeric port makes parseInt throw NumberFormatException out of main.
		if (args.length == 0 || args.length > 2) {
			System.out.println("[PeldeTec Alert] Wrong agrs!!!");
			System.out.println("Usage 1 : java -jar PeldeTec.jar 127.0.0.1 1313");
			System.out.println("Usage 2 : java -jar PeldeTec.jar 1313");
			return;
		}

		// parse argument
		if (args.length == 1) {
			ip = "127.0.0.1";
			port = Integer.parseInt(args[0]);
		} else if (args.length == 2) {
			ip = args[0];
			port = Integer.parseInt(args[1]);
		}

		// socket create
		Socket logSock = null;
		// If connecting fails, logSock stays null and nothing is read.
		try {
			logSock = new Socket(ip, port);
			System.out.println(new StringBuffer("[PeldeTec] connected ").append(ip).append(":").append(port).toString());
		} catch (Exception e) {
			System.out.println(new StringBuffer("[PeldeTec] Connect Failed.\n").append(e).toString());
		}

		// read log
		if (logSock != null) {
			readLog(logSock);
		}
	}

	private static void send_req_stream_log(DataOutputStream dos) {
		final byte TYPE_AGENT_IDENTITY = 21;
		// Capacity 12 matches the fields exactly: 1 type byte, 2 count bytes, 8 long bytes and 1
		// client byte.
		ArrayBuffer pkt = new ArrayBuffer(12);
		long type = 0;
		byte logclient = 99;
		short cnt = -1;

		try {
			pkt.append_byte(TYPE_AGENT_IDENTITY);
			pkt.append_short(cnt);
			pkt.append_long(type);
			pkt.append_byte(logclient);
			// Any exception here is swallowed, so reading starts even if the packet was not sent.
			dos.write(pkt.get_buf(), 0, pkt.size());
			System.out.println("[PeldeTec] Send Identity packet");

		} catch (Exception e) {
		}
	}

	private static void readLog(Socket logSock) throws IOException {
		InputStream is = logSock.getInputStream();
		DataOutputStream dos = new DataOutputStream(logSock.getOutputStream());
		send_req_stream_log(dos);

		try {
			Thread.sleep(200l);
		} catch (Exception ex) {
		}
		
		// Bytes already buffered after the pause are discarded, so printing begins with data
		// arriving later.
		int waiting = is.available();
		if (waiting > 0) {
			is.skip(waiting);
		}
		
		BufferedReader br = null;
		String line = "";
		while(true) {
			try {
				// The reader decodes with the platform default charset.
				br = new BufferedReader(new InputStreamReader(is));
				while ((line = br.readLine()) != null) {
					System.out.println(line);
				}
			} catch (IOException e) {
				System.out.println(e.toString());
			} finally {
				try {
					br.close();
					dos.close();
					is.close();
				} catch (Exception e) {
					System.out.println(new StringBuffer("[PeldeTec] CLOSED EXCEPTION ").append(e).toString());
				}
			}
			// the streams are closed now; reading again cannot succeed
			break;
		}
		
	}
}
