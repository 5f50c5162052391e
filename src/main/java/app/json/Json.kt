/*
 * Converts values to and from JSON text through a serializer. Decoding hands a string lexer to a
 * reader built for object mode, then requires that only whitespace follows the decoded value.
 * Encoding writes through a streaming encoder into a char buffer borrowed from a shared pool when
 * one is free, and that buffer is released in a finally block. The DEFAULT instance carries
 * default config and an empty serializer module.
 */
package app.json

import androidx.appcompat.app.n_2
import cache.CharArrayPool
import collections.BufferDeque
import config.JsonConfig
import jsonimpl.BufferPools
import jsonimpl.EncodeMode
import jsonimpl.TokenClasses
import lexer.StringJsonLexer
import modules.SerializersModules
import output.StreamingEncoder
import output.TextComposer
import serial.KSerializer
import serialmodule.SerialModule

public class Json {
    public val config: JsonConfig = JsonConfig()
    public val module: SerialModule = SerializersModules.empty
    public val charArrayPool: CharArrayPool = CharArrayPool(8)

    public fun decodeFromString(deserializer: KSerializer, string: String): Any? {
        val stringJsonLexer = StringJsonLexer(string)

        val result = androidx.recyclerview.widget.b_2(
            this,
            EncodeMode.OBJ,
            stringJsonLexer,
            deserializer.descriptor
        ).o(deserializer)

        // Skip trailing whitespace; token 10 marks the end of input
        val source = stringJsonLexer.source
        // Scanning resumes where decoding stopped; -1 or the end of the string both count as end
        // of input, e.g. "{}  \n" skips two spaces and a newline and finishes at the end.
        var position = stringJsonLexer.position
        var token: Byte
        while (true) {
            token = 10
            if (position == -1 || position >= source.length) {
                stringJsonLexer.position = source.length
                break
            }
            val next = position + 1
            val ch = source[position]
            if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
                stringJsonLexer.position = next
                token = TokenClasses.tokenOf(ch)
                break
            }
            position = next
        }
        // The lexer was left one past the offending character, hence position - 1 in the message.
        if (token != 10.toByte()) {
            stringJsonLexer.fail("Expected EOF after parsing, but had ${string[stringJsonLexer.position - 1]} instead")
        }

        return result
    }

    public fun encodeToString(serializer: KSerializer, value: Any?): String {
        val buffer = n_2(10, 0.toByte())
        // Reuse a pooled char buffer when one is available
        val pool = BufferPools.pool
        var chars: CharArray? = null
        // The array is taken under the pool's lock so two encoders never receive the same one; an
        // empty deque falls back to a new 128-char array.
        synchronized(pool) {
            val deque = pool.o as BufferDeque
            val taken = (if (deque.isEmpty()) null else deque.removeLast()) as CharArray?
            if (taken != null) {
                pool.n -= taken.size
                chars = taken
            }
        }
        buffer.p = chars ?: CharArray(128)
        try {
            val encoders = arrayOfNulls<StreamingEncoder>(EncodeMode.entries.size)
            StreamingEncoder(TextComposer(buffer, 0.toByte()), this, EncodeMode.OBJ, encoders).encodeValue(serializer, value)

            return buffer.toString()
        } finally {
            buffer.i()
        }
    }

    public companion object {
        @JvmField
        public val DEFAULT: Json = Json()
    }
}
