/*
 * Serializes a request value to JSON through the given Gson type adapter and wraps the UTF-8 bytes
 * as an OkHttp request body labelled as JSON.
 */
package converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

/**
 * Gson-based request body converter.
 */
class GsonRequestBodyConverter<T : Any>(private val gson: Gson, private val typeAdapter: TypeAdapter<T>) :
    Converter<T, RequestBody> {

    companion object {
        private val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
    }

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8))
        typeAdapter.write(writer, value)
        // Closing flushes the writer's buffered characters into the okio buffer; without this step
        // the body could come out short or empty.
        writer.close()
        return buffer.readByteString().toRequestBody(MEDIA_TYPE)
    }
}
