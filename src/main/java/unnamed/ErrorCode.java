/*
 * Two error codes: exponential backoff failure and a general RPC error.
 */
package unnamed;

public enum ErrorCode {
    RPC_EXPONENTIAL_BACKOFF_FAILED,
    RPC_ERROR
}
