/*
 * Wraps repository failures in an exception that carries a StatusCode. The code is derived from a
 * FirebaseFirestoreException's integer code when one is given, and is otherwise set explicitly or
 * left UNKNOWN. The nested enum's companion builds a SparseArray keyed by each constant's value
 * once, when the companion initialises, and fromCode reads that map with UNKNOWN as the fallback.
 */
package com.eldevio.litecore.exceptions

import android.util.SparseArray
import com.google.firebase.firestore.FirebaseFirestoreException

class RepositoryException : Exception {
    private var errorCode = StatusCode.UNKNOWN

    /**
     * A cause that is not a Firestore exception gets UNKNOWN, and the message falls back to
     * "Unknown error" when the cause has none.
     */
    constructor(cause: Throwable) : super(cause.message ?: "Unknown error", cause) {
        errorCode = if (cause is FirebaseFirestoreException) {
            StatusCode.fromCode(cause.code.value())
        } else {
            StatusCode.UNKNOWN
        }
    }

    constructor(detailMessage: String) : super(detailMessage) {
        errorCode = StatusCode.UNKNOWN
    }

    constructor(detailMessage: String, exception: FirebaseFirestoreException) : super(
        detailMessage,
        exception
    ) {
        errorCode = StatusCode.UNKNOWN
        // A Firestore value with no matching constant, such as 0 or 17, still resolves to UNKNOWN
        // through fromCode.
        errorCode = StatusCode.fromCode(exception.code.value())
    }

    constructor(detailMessage: String, code: StatusCode) : super(detailMessage) {
        errorCode = code
    }

    constructor(detailMessage: String, code: StatusCode, e: Throwable?) : super(
        detailMessage,
        e!!
    ) {
        errorCode = code
    }

    /**
     * Each constant carries its own integer from 1 to 16, and fromCode relies on these staying
     * unique.
     */
    enum class StatusCode(private val value: Int) {
        CANCELLED(1),
        UNKNOWN(2),
        INVALID_ARGUMENT(3),
        DEADLINE_EXCEEDED(4),
        NOT_FOUND(5),
        ALREADY_EXISTS(6),
        PERMISSION_DENIED(7),
        RESOURCE_EXHAUSTED(8),
        FAILED_PRECONDITION(9),
        ABORTED(10),
        OUT_OF_RANGE(11),
        UNIMPLEMENTED(12),
        INTERNAL(13),
        UNAVAILABLE(14),
        DATA_LOSS(15),
        UNAUTHENTICATED(16);

        fun getValue(): Int {
            return value
        }

        companion object StatusCodeMapper {
            private val STATUS_LIST: SparseArray<StatusCode> = buildStatusMap()

            private fun buildStatusMap(): SparseArray<StatusCode> {
                val statusList = SparseArray<StatusCode>()

                for (code in values()) {
                    val previousCode = statusList[code.getValue()]
                    // Two constants sharing a value make companion initialisation fail with
                    // IllegalStateException, rather than the later constant silently replacing the
                    // earlier one in the map.
                    check(previousCode == null) {
                        "Code value duplication between " +
                                previousCode.toString() + "&" + code.name
                    }
                    statusList.put(code.getValue(), code)
                }

                return statusList
            }

            fun fromCode(value: Int): StatusCode {
                // For example, fromCode(7) gives PERMISSION_DENIED, while fromCode(0) has no entry
                // and gives UNKNOWN.
                return STATUS_LIST[value, UNKNOWN]
            }
        }
    }
}
