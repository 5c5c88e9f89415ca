/*
 * Dispatches clicks from two unrelated lists through one class: points mall rows and the memory
 * agents sheet. For codes 0 and 1, target is the points mall adapter and argument the product.
 * Code 2 swaps in a memory agent and its sheet. The boolean is passed unchanged to every handler.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import com.ixvatra.moneu.data.MemoryAgent;
import com.ixvatra.moneu.data.PointsMallProduct;
import com.ixvatra.moneu.view.MemoryAgentsSheet;
import com.ixvatra.moneu.view.MemoryAgentsSheet$adapter$1;

// Click listener for points mall products (actions 0 and 1) and memory agents (action 2)
public final class ProductClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object argument;
    public final boolean flag;

    /**
     * Always sets code 2, so this constructor can only lead to the agent handler.
     */
    public ProductClickListener(MemoryAgent target, MemoryAgentsSheet argument, boolean flag) {
        this.action = 2;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    /**
     * Used for product rows: action 0 selects the row handler and 1 the exchange handler. Any
     * other value would route to the agent case, whose casts need a MemoryAgent target.
     */
    public ProductClickListener(boolean flag, PointsMallAdapter adapter, PointsMallProduct product, int action) {
        this.action = action;
        this.flag = flag;
        this.target = adapter;
        this.argument = product;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    PointsMallProduct product = (PointsMallProduct) this.argument;
                    PointsMallAdapter.ProductViewHolder.onRowClick(flag, (PointsMallAdapter) target, product, view);
                    return;
                }
            case 1:
                {
                    PointsMallProduct product = (PointsMallProduct) this.argument;
                    PointsMallAdapter.ProductViewHolder.onExchangeClick(flag, (PointsMallAdapter) target, product, view);
                    return;
                }
            default:
                MemoryAgentsSheet$adapter$1.onAgentClicked((MemoryAgent) target, (MemoryAgentsSheet) this.argument, flag, view);
                return;
        }
    }
}
