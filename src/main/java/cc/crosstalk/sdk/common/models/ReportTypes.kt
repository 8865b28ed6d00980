/*
 * Enumerates report categories, as held in ChatMessage.SelfReportIfAny.
 */
package cc.crosstalk.sdk.common.models

enum class ReportTypes {
    Spam,
    Nudity,
    Abuse,
    UnauthorisedSales,
    Doxxing
}
