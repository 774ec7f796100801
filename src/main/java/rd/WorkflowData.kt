/*
 * Only a namespace for Workflow, a nullable id and node id pair.
 */
package rd

/** The chat-bot workflow step a message asks about. */
class WorkflowData {
    class Workflow(val id: String?, val nodeId: String?)
}
