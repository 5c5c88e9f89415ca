/*
 * Models one points-mall product with its points price and optional stock, and reports from the
 * stock whether it is available.
 */
package com.ixvatra.moneu.data

/**
 * 积分商城商品
 */
data class PointsMallProduct(
    val id: Long,
    val name: String,
    val description: String? = null,
    val imageUrl: String? = null,
    val pointsPrice: Int,  // 积分价格
    val stock: Int? = null  // 库存（null 表示不限库存）
) {
    /**
     * Null stock means unlimited, so it is available; otherwise stock 0 gives false and stock 3
     * gives true.
     */
    fun isAvailable(): Boolean = stock == null || stock > 0
}
