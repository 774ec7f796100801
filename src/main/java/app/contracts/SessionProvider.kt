/*
 * Extends the configuration contract with an accessor for secure session data.
 */
package app.contracts

import secure.SecureData as Session

interface SessionProvider : ConfigProvider {
    fun getSession(): Session
}
