/*
 * Holds one store's profile and, like Category, copies every value written through a custom setter
 * into child under the same key as the field name. Reading child therefore gives just the fields
 * touched since the object was built, with nulls and false kept as explicit entries. Fields
 * without a custom setter, including cAt, uAt, the *_setting maps, sms, upiConfig and most counts,
 * change only the field and never appear in child. Firestore annotations fix the stored names for
 * cAt, uAt and oId and let document fields with no matching property be ignored.
 */
package com.eldevio.kds.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName

@IgnoreExtraProperties
class StoreProfile {
    /**
     * Property initializers set the backing field directly and skip these setters, so a new
     * StoreProfile starts with an empty child even though child is declared last; an initializer
     * that called a setter would reach child before it exists.
     */
    var name: String? = null
        set(name) {
            field = name
            // Repeated writes to one field keep a single child entry with the latest value, e.g.
            // name "A" then "B" leaves child["name"] = "B".
            child["name"] = name
        }
    var ownerName: String? = null
        set(ownerName) {
            field = ownerName
            child["ownerName"] = ownerName
        }
    var ownerId: String? = null
        set(ownerId) {
            field = ownerId
            child["ownerId"] = ownerId
        }
    var _code: String? = null
        set(_code) {
            field = _code
            child["_code"] = _code
        }
    var placeType: List<Int>? = null
        set(placeType) {
            field = placeType
            // The list itself is stored, not a copy, so child and placeType share one reference.
            child["placeType"] = placeType
        }
    var country: String? = null
        set(country) {
            field = country
            child["country"] = country
        }
    var address: String? = null
        set(address) {
            field = address
            child["address"] = address
        }
    var numberSystem: String? = null
        set(numberSystem) {
            field = numberSystem
            child["numberSystem"] = numberSystem
        }
    var timezone: String? = null
        set(timezone) {
            field = timezone
            child["timezone"] = timezone
        }
    var phone: String? = null
        set(phone) {
            field = phone
            child["phone"] = phone
        }
    var phoneRaw: String? = null
        set(phoneRaw) {
            field = phoneRaw
            child["phoneRaw"] = phoneRaw
        }
    var ownerPhone: String? = null
        set(ownerPhone) {
            field = ownerPhone
            child["ownerPhone"] = ownerPhone
        }
    var table = false
        set(table) {
            field = table
            // A false assignment still adds "table" to child, so a value equal to the default
            // counts as a change.
            child["table"] = table
        }
    var icon: String? = null
        set(icon) {
            field = icon
            child["icon"] = icon
        }
    var website: String? = null
        set(website) {
            field = website
            child["website"] = website
        }
    var ownerEmail: String? = null
        set(ownerEmail) {
            field = ownerEmail
            child["ownerEmail"] = ownerEmail
        }
    var replyEmail: String? = null
        set(replyEmail) {
            field = replyEmail
            child["replyEmail"] = replyEmail
        }
    var lastMessage: String? = null
        set(lastMessage) {
            field = lastMessage
            child["lastMessage"] = lastMessage
        }
    var typeOther: String? = null
        set(typeOther) {
            field = typeOther
            child["typeOther"] = typeOther
        }
    var textMessage: String? = null
        set(textMessage) {
            field = textMessage
            child["textMessage"] = textMessage
        }
    var countryCode: String? = null
        set(countryCode) {
            field = countryCode
            child["countryCode"] = countryCode
        }
    /**
     * cAt and uAt have no tracking setter, so setting them leaves child unchanged.
     */
    @get:PropertyName("cAt")
    @set:PropertyName("cAt")
    var cAt: Timestamp? = null
    @get:PropertyName("uAt")
    @set:PropertyName("uAt")
    var uAt: Timestamp? = null
    var location: GeoPoint? = null
        set(location) {
            field = location
            child["location"] = location
        }
    var tags: Map<String, Any>? = null
        set(tags) {
            field = tags
            child["tags"] = tags
        }
    var type: String? = null
        set(type) {
            field = type
            child["type"] = type
        }
    @get:PropertyName("oId")
    @set:PropertyName("oId")
    var oId: String? = null
        set(oId) {
            field = oId
            // Unlike Category, assigning oId here touches no timestamp.
            child["oId"] = oId
        }
    var sms: Map<String, Any>? = null
    /**
     * Starts as an empty map rather than null, unlike its sibling maps, and is not tracked in
     * child.
     */
    var upiConfig: Map<String, Any>? = HashMap()
    var printerSettings: Map<String, Any>? = null
        set(printerSettings) {
            field = printerSettings
            child["printerSettings"] = printerSettings
        }
    var sfId: String? = null
    var autoEmail = false
        set(autoEmail) {
            field = autoEmail
            child["autoEmail"] = autoEmail
        }
    var ist: String? = null
        set(ist) {
            field = ist
            child["ist"] = ist
        }
    /**
     * None of these six maps has a tracking setter, so replacing one leaves child unchanged.
     */
    var tax_setting: Map<String, Any>? = null
    var other_setting: Map<String, Any>? = null
    var package_setting: Map<String, Any>? = null
    var delivery_setting: Map<String, Any>? = null
    var discount_setting: Map<String, Any>? = null
    var service_setting: Map<String, Any>? = null
    var tax_no: String? = null
        set(tax_no) {
            field = tax_no
            child["tax_no"] = tax_no
        }
    var roundOff = false
        set(roundOff) {
            field = roundOff
            child["roundOff"] = roundOff
        }
    var freeUpgradeDialog = false
    var itemTags: List<String>? = null
        set(itemTags) {
            field = itemTags
            child["itemTags"] = itemTags
        }
    var cashierSettings: Map<String, Boolean>? = null
        set(cashierSettings) {
            field = cashierSettings
            child["cashierSettings"] = cashierSettings
        }
    /**
     * paymentSetting may hold null entries and has no tracking setter.
     */
    var paymentSetting: List<String?>? = null
    var staffCount: Long = 0
    var itemCount: Long = 0
    var receiptCount: Long = 0
    var tableCount: Long = 0
    /**
     * supplierCount is the only count with a tracking setter; staffCount, itemCount and the rest
     * change without touching child.
     */
    var supplierCount: Long = 0
        set(supplierCount) {
            field = supplierCount
            child["supplierCount"] = supplierCount
        }
    var customerCount: Long = 0
    var ref_uid: String? = null
    var storeFrontCount: Long = 0
    var subscriptionPricingId: String? = null
    var z_custom: String? = null

    // Collects the fields changed through the tracking setters above
    var child: MutableMap<String, Any?> = HashMap()
}
