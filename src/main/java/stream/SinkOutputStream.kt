package stream

import okio.Buffer
import java.io.OutputStream

/**
 * Output stream with two modes: mode 0 forwards bytes to a [ByteSink],
 * any other mode writes them into an okio [Buffer].
 */
class SinkOutputStream(
  val target: Any?,
  val mode: Int,
) : OutputStream() {
  override fun write(data: Int) {
    when (mode) {
      // Single bytes in mode 0 go through the array overload, so ByteSink needs only one write
      // path.
      0 -> write(byteArrayOf(data.toByte()), 0, 1)
      else -> (target as Buffer).writeByte(data)
    }
  }

  override fun write(data: ByteArray, offset: Int, byteCount: Int) {
    when (mode) {
      // ByteSink.writeBytes takes the offset and count before the array.
      0 -> (target as ByteSink).writeBytes(offset, byteCount, data)
      else -> (target as Buffer).write(data, offset, byteCount)
    }
  }

  override fun flush() {
    when (mode) {
      // In mode 1 the data stays in memory, so flush and close do nothing and the buffer is still
      // readable afterwards.
      1 -> {}
      else -> super.flush()
    }
  }

  override fun close() {
    when (mode) {
      1 -> {}
      else -> super.close()
    }
  }

  override fun toString(): String = when (mode) {
    1 -> "${target as Buffer}.outputStream()"
    else -> super.toString()
  }
}
