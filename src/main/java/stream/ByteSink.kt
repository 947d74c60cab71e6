package stream

/**
 * Where [SinkOutputStream] sends its bytes in mode 0.
 */
interface ByteSink {
  fun writeBytes(offset: Int, byteCount: Int, data: ByteArray)
}
