/*
 * Buffers the bytes a subclass's process method produces and hands them out through read. decode
 * drives one whole conversion: it resets all state, feeds the full input, then makes a
 * negative-length call to signal the end. It then copies everything between readPos and pos into a
 * new array. ensureCapacity grows the buffer at pos for writers, and read advances readPos,
 * dropping the buffer once it is drained.
 */
package nordaria.codec;

import nordaria.text.StringBytes;

public abstract class BaseCodec
{
  public byte[] buffer;
  public int currentLinePos;
  public boolean eof;
  public int pos;
  public int readPos;

  public BaseCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int chunkSeparatorLength)
  {
    if ((lineLength > 0) && (chunkSeparatorLength > 0))
    {
      int lineBlocks = lineLength / encodedBlockSize;
    }
  }

  /**
   * The first call allocates the default 8192-byte buffer and zeroes both cursors. Later calls
   * double the length and copy the old contents, so pos and readPos stay valid.
   */
  public final void growBuffer()
  {
    byte[] current = this.buffer;
    if (current == null)
    {
      this.buffer = new byte[getDefaultBufferSize()];
      this.pos = 0;
      this.readPos = 0;
    }
    else
    {
      byte[] grown = new byte[current.length * 2];
      System.arraycopy(current, 0, grown, 0, current.length);
      this.buffer = grown;
    }
  }

  public void ensureCapacity(int size)
  {
    // Grows at most once per call: with pos 8000 in an 8192-byte buffer, a size of 300 doubles the
    // buffer to 16384.
    if ((this.buffer == null) || (this.buffer.length < this.pos + size))
      growBuffer();
  }

  public int available()
  {
    if (this.buffer != null)
      return this.pos - this.readPos;
    return 0;
  }

  public int read(byte[] target, int offset, int length)
  {
    if (this.buffer != null)
    {
      // Copies no more than is buffered or requested. When every buffered byte has been read, the
      // buffer is dropped so that available returns 0.
      int count = Math.min(available(), length);
      System.arraycopy(this.buffer, this.readPos, target, offset, count);
      this.readPos += count;
      if (this.readPos >= this.pos)
        this.buffer = null;
      return count;
    }
    // -1 is returned only once eof is set and nothing is buffered. A result of 0 means no output
    // yet.
    if (this.eof)
      return -1;
    return 0;
  }

  public byte[] decode(String text)
  {
    return decode(StringBytes.toBytes(text));
  }

  public byte[] decode(byte[] data)
  {
    reset();
    // Null or empty input is returned as it is, without calling process.
    if ((data == null) || (data.length == 0))
      return data;
    process(data, 0, data.length);
    // a negative length marks the end of the input
    process(data, 0, -1);
    // After reset, readPos is 0, so all pos bytes written during this call form the result.
    int size = this.pos;
    byte[] result = new byte[size];
    read(result, 0, size);
    return result;
  }

  public boolean containsAlphabetOrPad(byte[] data)
  {
    if (data == null)
      return false;
    for (byte value : data)
    {
      // 61 is the pad character '='
      if ((61 == value) || (isInAlphabet(value)))
        return true;
    }
    return false;
  }

  public int getDefaultBufferSize()
  {
    return 8192;
  }

  public abstract boolean isInAlphabet(byte value);

  public abstract void process(byte[] data, int offset, int length);

  public final void reset()
  {
    this.buffer = null;
    this.pos = 0;
    this.readPos = 0;
    this.currentLinePos = 0;
    this.eof = false;
  }
}
