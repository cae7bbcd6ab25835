/*
 * Fixed-size byte buffer that writes values one after another at a running index, most significant
 * byte first, for building network packets. Writing past the capacity given to the constructor
 * throws ArrayIndexOutOfBoundsException.
 */
package peldetec;

class ArrayBuffer {
	private byte[] buf = null;
	private int idx = 0;

	public ArrayBuffer(int size) {
		buf = new byte[size];
	}

	public byte[] get_buf() {
		return this.buf;
	}

	/**
	 * Returns the number of bytes written so far, not the capacity, which may be larger.
	 */
	public int size() {
		return this.idx;
	}

	public void append_byte(byte data) {
		buf[idx++] = data;
	}

	/**
	 * Big-endian: 0x1234 becomes 0x12 then 0x34, and -1 becomes 0xff 0xff.
	 */
	public void append_short(short data) {
		buf[idx++] = (byte) ((data >>> 8) & 0xff);
		buf[idx++] = (byte) ((data >>> 0) & 0xff);
	}

	public void append_int(int data) {
		buf[idx++] = (byte) ((data >>> 24) & 0xff);
		buf[idx++] = (byte) ((data >>> 16) & 0xff);
		buf[idx++] = (byte) ((data >>> 8) & 0xff);
		buf[idx++] = (byte) ((data >>> 0) & 0xff);
	}

	public void append_long(long data) {
		buf[idx++] = (byte) ((data >>> 56) & 0xff);
		buf[idx++] = (byte) ((data >>> 48) & 0xff);
		buf[idx++] = (byte) ((data >>> 40) & 0xff);
		buf[idx++] = (byte) ((data >>> 32) & 0xff);
		buf[idx++] = (byte) ((data >>> 24) & 0xff);
		buf[idx++] = (byte) ((data >>> 16) & 0xff);
		buf[idx++] = (byte) ((data >>> 8) & 0xff);
		buf[idx++] = (byte) ((data >>> 0) & 0xff);
	}

	/**
	 * Copies the first len bytes of b.
	 */
	public void append_array(byte[] b, int len) {
		if (len == 0)
			return;
		System.arraycopy(b, 0, buf, idx, len);
		idx += len;
	}
}
