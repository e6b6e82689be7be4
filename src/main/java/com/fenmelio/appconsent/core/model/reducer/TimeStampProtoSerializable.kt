/*
 * Lets kotlinx.serialization handle protobuf Timestamps by copying their seconds and nanos into a
 * surrogate and back.
 */
package com.fenmelio.appconsent.core.model.reducer

import com.google.protobuf.Timestamp
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object TimeStampProtoSerializable : KSerializer<Timestamp> {

    override fun deserialize(decoder: Decoder): Timestamp {
        // The surrogate's serializer fixes the encoded shape, and the builder then rebuilds the
        // Timestamp.
        val surrogate = decoder.decodeSerializableValue(TimestampSurrogate.serializer())
        return Timestamp.newBuilder()
            .setNanos(surrogate.nanos)
            .setSeconds(surrogate.seconds)
            .build()
    }

    override fun serialize(encoder: Encoder, value: Timestamp) {
        // Positional arguments must follow the surrogate constructor's order: nanos, then seconds.
        val timeStampSerializable = TimestampSurrogate(
            value.nanos,
            value.seconds
        )
        encoder.encodeSerializableValue(TimestampSurrogate.serializer(), timeStampSerializable)
    }

    /**
     * Returns the surrogate's descriptor so it matches what serialize and deserialize encode.
     */
    override val descriptor: SerialDescriptor
        get() = TimestampSurrogate.serializer().descriptor
}
