/*
 * Turns an Android view hierarchy into a tree of ExposureRecord nodes, and walks trees that are
 * already built. Each pass asks a TraverseCallback to measure a view through onVisit. Views tagged
 * with a DataEntity that has an eventId or pageId become records, linked either to the nearest
 * recorded ancestor or to a virtual parent named in their extras. traverse runs a reverse pass
 * over the window and picks an alert record as the attach point, then grafts the activity's logic
 * children and any related views under it with forward passes. traverseRoot does a single forward
 * collection, and both return the tree root, a weak view-to-record map and the alert record in an
 * ExposureManager that walk can revisit with a NodeVisitCallback.
 */
package com.netease.cloudmusic.datareport.vtree.traverse

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.datareport.R
import com.netease.cloudmusic.datareport.data.DataEntity
import com.netease.cloudmusic.datareport.data.DataFactory
import com.netease.cloudmusic.datareport.utils.ViewUtils
import com.netease.cloudmusic.datareport.vtree.logic.LogicRegistry
import com.netease.cloudmusic.datareport.vtree.page.DialogActivityResolver
import com.netease.cloudmusic.datareport.vtree.page.PageResolver
import tree.ExposureManager
import tree.ExposureRecord
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * State lives in object-level fields that persist between calls, so traverse resets the alert
 * fields on entry and clears alertNode before returning; traverseRoot and walk never touch them.
 */
internal object ViewTreeTraverser : ViewTraverser {
    /**
     * alertFound latches after the first qualifying record in a reverse pass; alertNode holds that
     * record, or the logic parent's record, as the attach point for logic and related views.
     */
    private var alertFound = false
    private var alertNode: ExposureRecord? = null
    /**
     * Set through setListener; traverseForward and traverseReverse call it for every view they
     * enter, while collectNodes does not.
     */
    private var listener: TraverseListener? = null

    /**
     * 关联解析 view → owner(Activity/Dialog) → Activity。
     * PageResolver 把 decorView 解析为 Activity 或 Dialog，Dialog 再解析到其所属的 Activity。
     */
    private fun findActivity(view: View): Activity? {
        // rootView gives the top of the window hierarchy, which the resolver maps to its owner; a
        // view inside a dialog thus resolves to the dialog's activity, and an owner of any other
        // type yields null.
        val decorView = view.rootView
        val ownerActivity = PageResolver.instance().resolve(decorView)
        return when (ownerActivity) {
            is Activity -> ownerActivity
            is Dialog -> DialogActivityResolver.resolve(ownerActivity)
            else -> null
        }
    }

    /**
     * 获取当前关联的Activity 下的逻辑关联 child view 节点
     */
    private fun findLogicChildren(target: View): List<View> {
        val hostActivity = findActivity(target)
        // Cleared weak references are dropped, so only live views come back; the target matters
        // only for choosing the activity.
        val children = LogicRegistry.findChildren(hostActivity).mapNotNull { it.get() }
        return children
    }

    /**
     * 获取当前关联的Activity下的逻辑关联 parent view 节点
     */
    private fun findLogicParent(target: View): View? {
        return LogicRegistry.findParent(findActivity(target))
    }

    /**
     * 前序遍历（自顶而下）
     */
    private fun traverseForward(
        view: View,
        parentNode: ExposureRecord,
        parentDepth: Int,
        nodes: WeakHashMap<View, ExposureRecord>,
        visitCallback: TraverseCallback,
        dataEntity: DataEntity?,
        fromLogic: Boolean
    ) {
        // The listener fires before onVisit, so it also sees views that are rejected just below.
        listener?.onNode(view)
        val rect = Rect()

        //递归第一步，验收X点目标，如果你不是真身就赶紧滚开
        val bounds = Rect()
        // onVisit fills rect, later stored as the record's visibleRect, and bounds, and returns
        // whether layout children should be walked.
        val traverseChildren = visitCallback.onVisit(view, parentDepth, rect, bounds, dataEntity, fromLogic)
        // A rect left all zero means the callback rejected the view: its whole subtree is skipped
        // and onLeave is not called for it, so onVisit and onLeave are only paired for accepted
        // views.
        if (rect.left == 0 && rect.right == 0 && rect.top == 0 && rect.bottom == 0) {
            //遍历终止
            return
        }

        // eventId wins over pageId. A view with neither gets no record and its children attach to
        // parentNode instead; for example, an untagged layout holding a button with an eventId
        // puts the button's record directly under the caller's parent.
        val nodeId = dataEntity?.eventId ?: dataEntity?.pageId
        val node = if (nodeId != null) {
            val curNode = ExposureRecord(view, isVisible = true, visibleRect = rect).apply {
                // The second argument is true exactly when the id came from pageId.
                setup(nodeId, dataEntity?.eventId == null, dataEntity)
                this.bounds().set(bounds)
                // Dynamic params are copied into customParams at the time of the pass, with null
                // keys and values replaced by empty strings.
                dataEntity?.dynamicCallback?.get()?.params()?.forEach {
                    dataEntity.customParams[it.key ?: ""] = it.value ?: ""
                }
                this.setExtras(dataEntity?.extras)

                // A virtual parent record in the extras adds a level between parentNode and this
                // record; its origin() is what enters the tree.
                val primaryLogicalParent = getExtra("view_virtual_parent_node") as? ExposureRecord
                if (primaryLogicalParent != null) {
                    val virtualOnly = primaryLogicalParent.origin()
                    virtualOnly.setParent(parentNode)
                    // contains and indexOf go by equality, so an equal virtual node already
                    // registered by a sibling is reused: it takes this copy's params and this
                    // record joins it. Example: A and B share virtual parent V; A adds V under
                    // parentNode and itself under V, then B finds V and becomes its second child.
                    if (parentNode.children().contains(virtualOnly)) {
                        val registered =
                            parentNode.children()[parentNode.children().indexOf(virtualOnly)]
                        registered.putParams(virtualOnly.params ?: emptyMap())
                        this.setParent(registered)
                        registered.children().add(this)
                    } else {
                        parentNode.children().add(virtualOnly)
                        virtualOnly.children().add(this)
                        this.setParent(virtualOnly)
                    }
                } else {
                    this.setParent(parentNode)
                    parentNode.children().add(this)
                }
            }
            // Only views that got a record enter the map, which holds its view keys weakly.
            nodes[view] = curNode
            curNode
        } else {
            null
        }

        // 根据可见状态 和 有没有 LogicChildren 决定是否向下传递
        val logicChildrenRefs =
            dataEntity?.extras?.get("logic_children") as? List<WeakReference<View>?>
        val logicChildrenCount = logicChildrenRefs?.size ?: 0
        if (traverseChildren || logicChildrenCount > 0) {
            //递归第二步，逐个详查
            var childCount = (view as? ViewGroup)?.childCount ?: 0
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val child = (view as ViewGroup).getChildAt(i)
                    val childData = child.getTag(R.id.key_data_package) as? DataEntity
                    val isChildLilacLogicChild =
                        ((childData?.extras?.get("logic_parent") as? WeakReference<*>)?.get() as? View) != null
                    // Children whose data points to a live logic_parent view, or that carry
                    // view_alert_flag true, are not recursed into from their layout parent.
                    if (!isChildLilacLogicChild && childData?.extras?.get("view_alert_flag") != true) {
                        traverseForward(
                            child,
                            node ?: parentNode,
                            parentDepth + 1,
                            nodes,
                            visitCallback,
                            childData,
                            false
                        )
                    }
                }
            }
            if (logicChildrenCount > 0) {
                for (i in 0 until logicChildrenCount) {
                    // Cleared references and views that ViewUtils.isExposable rejects are skipped;
                    // the rest are visited with fromLogic true.
                    val logicChild = logicChildrenRefs?.get(i)?.get() ?: continue
                    if (!ViewUtils.isExposable(logicChild)) continue
                    val logicChildData =
                        logicChild.getTag(R.id.key_data_package) as? DataEntity
                    traverseForward(
                        logicChild,
                        node ?: parentNode,
                        parentDepth + 1,
                        nodes,
                        visitCallback,
                        logicChildData,
                        true
                    )
                }
            }
        }

        // onLeave runs after all descendants of an accepted view, whether or not it got a record.
        visitCallback.onLeave(view, parentDepth)
    }

    /**
     * 逆序遍历（子节点从后往前），节点插入到 children 头部，children 仍保持原顺序
     */
    private fun traverseReverse(
        target: View,
        parentRecord: ExposureRecord,
        currentDepth: Int,
        nodeTable: WeakHashMap<View, ExposureRecord>,
        dispatcher: TraverseCallback,
        packet: DataEntity?,
        logicFlag: Boolean
    ) {
        listener?.onNode(target)
        val visible = Rect()

        //递归第一步，验收X点目标，如果你不是真身就赶紧滚开
        val layout = Rect()
        val traverseChildren = dispatcher.onVisit(
            target, currentDepth, visible, layout, packet, logicFlag
        )
        // Same rejection rule as the forward pass: an all-zero rect skips the subtree and its
        // onLeave.
        if (visible.left == 0 && visible.right == 0 && visible.top == 0 && visible.bottom == 0) {
            //遍历终止
            return
        }

        val key = packet?.eventId ?: packet?.pageId
        // Builds records the same way as traverseForward, but every insertion goes to index 0.
        // Since siblings are walked last to first, the list ends in forward order: layout children
        // V0, V1 and logic children L0, L1 are visited as L1, L0, V1, V0 and end as [V0, V1, L0,
        // L1].
        val record = if (key == null) null else {
            val item = ExposureRecord(target, isVisible = true, visibleRect = visible).apply {
                setup(key, packet?.eventId == null, packet)
                this.bounds().set(layout)
                packet?.dynamicCallback?.get()?.params()?.forEach { (k, v) ->
                    packet.customParams[k ?: ""] = v ?: ""
                }
                this.setExtras(packet?.extras)
                val logical = getExtra("view_virtual_parent_node") as? ExposureRecord
                if (logical != null) {
                    val virtual = logical.origin()
                    virtual.setParent(parentRecord)
                    if (parentRecord.children().contains(virtual)) {
                        val existing = parentRecord.children()[
                            parentRecord.children().indexOf(virtual)
                        ]
                        existing.putParams(virtual.params ?: emptyMap())
                        this.setParent(existing)
                        existing.children().add(0, this)
                    } else {
                        parentRecord.children().add(0, virtual)
                        virtual.children().add(0, this)
                        this.setParent(virtual)
                    }
                } else {
                    this.setParent(parentRecord)
                    parentRecord.children().add(0, this)
                }
            }
            nodeTable[target] = item
            item
        }

        // 旁支逻辑树 逻辑子节点处理
        val logicKids = packet?.extras?.get("logic_children") as? List<WeakReference<View>?>
        val numberOfLogicKids = logicKids?.size ?: 0
        if (traverseChildren || numberOfLogicKids > 0) {
            // The first record met in this pre-order that is displayed, has something to recurse
            // into, and lacks view_alert_flag becomes alertNode. A qualifying ancestor wins over
            // its descendants, and among siblings the later child is checked first.
            if (!alertFound && record?.isDisplayed == true && packet?.extras?.get("view_alert_flag") != true) {
                alertFound = true
                alertNode = record
            }
            //递归第二步，逐个详查
            if (numberOfLogicKids > 0) {
                // Logic children are walked before layout children here, the reverse of
                // traverseForward, so that head insertion restores the forward order.
                for (n in numberOfLogicKids - 1 downTo 0) {
                    val kid = logicKids?.get(n)?.get() ?: continue
                    if (!ViewUtils.isExposable(kid)) continue
                    val kidPacket = kid.getTag(R.id.key_data_package) as? DataEntity
                    traverseReverse(
                        kid,
                        record ?: parentRecord,
                        currentDepth + 1,
                        nodeTable,
                        dispatcher,
                        kidPacket,
                        true
                    )
                }
            }
            // View 子节点处理
            val viewKids = (target as? ViewGroup)?.childCount ?: 0
            if (viewKids > 0) {
                for (i in viewKids - 1 downTo 0) {
                    val kid = (target as ViewGroup).getChildAt(i)
                    val kidPacket = kid.getTag(R.id.key_data_package) as? DataEntity
                    val isChildLilacLogicChild =
                        ((kidPacket?.extras?.get("logic_parent") as? WeakReference<*>)?.get() as? View) != null
                    // Same skip rule as the forward pass for children tied to a logic parent or
                    // flagged view_alert_flag.
                    if (!isChildLilacLogicChild && kidPacket?.extras?.get("view_alert_flag") != true) {
                        traverseReverse(
                            kid,
                            record ?: parentRecord,
                            currentDepth + 1,
                            nodeTable,
                            dispatcher,
                            kidPacket,
                            false
                        )
                    }
                }
            }
        }

        dispatcher.onLeave(target, currentDepth)
    }

    /**
     * 与 traverseForward 相同的前序遍历，但不通知 listener。
     * depth 约定：根=1。
     */
    private fun collectNodes(
        view: View,
        parentNode: ExposureRecord,
        parentDepth: Int,
        nodes: WeakHashMap<View, ExposureRecord>,
        visitCallback: TraverseCallback,
        dataEntity: DataEntity?,
        logicParent: Boolean
    ) {
        val rect = Rect()
        val bounds = Rect()
        // Same steps as traverseForward, minus the listener call; logicParent is passed to onVisit
        // as the view's logic flag.
        val traverseChildren = visitCallback.onVisit(view, parentDepth, rect, bounds, dataEntity, logicParent)
        // An all-zero rect ends this subtree without onLeave.
        if (rect.left == 0 && rect.right == 0 && rect.top == 0 && rect.bottom == 0) {
            return
        }

        val nodeId = dataEntity?.eventId ?: dataEntity?.pageId
        val node = if (nodeId != null) {
            val curNode = ExposureRecord(view, isVisible = true, visibleRect = rect).apply {
                setup(nodeId, dataEntity?.eventId == null, dataEntity)
                this.bounds().set(bounds)
                dataEntity?.dynamicCallback?.get()?.params()?.forEach {
                    dataEntity.customParams[it.key ?: ""] = it.value ?: ""
                }
                this.setExtras(dataEntity?.extras)

                val primaryLogicalParent = getExtra("view_virtual_parent_node") as? ExposureRecord
                if (primaryLogicalParent != null) {
                    val virtualOnly = primaryLogicalParent.origin()
                    virtualOnly.setParent(parentNode)
                    if (parentNode.children().contains(virtualOnly)) {
                        val registered =
                            parentNode.children()[parentNode.children().indexOf(virtualOnly)]
                        registered.putParams(virtualOnly.params ?: emptyMap())
                        this.setParent(registered)
                        registered.children().add(this)
                    } else {
                        parentNode.children().add(virtualOnly)
                        virtualOnly.children().add(this)
                        this.setParent(virtualOnly)
                    }
                } else {
                    this.setParent(parentNode)
                    parentNode.children().add(this)
                }
            }
            nodes[view] = curNode
            curNode
        } else {
            null
        }

        val logicChildrenRefs = dataEntity?.extras?.get("logic_children") as? List<WeakReference<View>?>
        val logicChildrenCount = logicChildrenRefs?.size ?: 0
        // As in traverseForward, a non-empty logic_children list also forces the layout children
        // to be walked.
        if (traverseChildren || logicChildrenCount > 0) {
            var childCount = (view as? ViewGroup)?.childCount ?: 0
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val child = (view as ViewGroup).getChildAt(i)
                    val childData = child.getTag(R.id.key_data_package) as? DataEntity
                    val isChildLilacLogicChild =
                        ((childData?.extras?.get("logic_parent") as? WeakReference<*>)?.get() as? View) != null
                    // Children bound to a live logic parent or flagged view_alert_flag are left
                    // out here.
                    if (!isChildLilacLogicChild && childData?.extras?.get("view_alert_flag") != true) {
                        collectNodes(
                            child,
                            node ?: parentNode,
                            parentDepth + 1,
                            nodes,
                            visitCallback,
                            childData,
                            false
                        )
                    }
                }
            }
            if (logicChildrenCount > 0) {
                for (i in 0 until logicChildrenCount) {
                    val logicChild = logicChildrenRefs?.get(i)?.get() ?: continue
                    // Cleared or non-exposable logic children are skipped; the rest recurse with
                    // the logic flag set.
                    if (!ViewUtils.isExposable(logicChild)) continue
                    val logicChildData = logicChild.getTag(R.id.key_data_package) as? DataEntity
                    collectNodes(
                        logicChild,
                        node ?: parentNode,
                        parentDepth + 1,
                        nodes,
                        visitCallback,
                        logicChildData,
                        true
                    )
                }
            }
        }

        visitCallback.onLeave(view, parentDepth)
    }

    /**
     * Walks an existing record tree with the node visitor. Forward order visits children first to
     * last, otherwise last to first, and depth grows by one per level.
     */
    private fun dispatchNode(
        node: ExposureRecord,
        forward: Boolean,
        depth: Int,
        visitor: NodeVisitCallback
    ) {
        val view = node.view
        // 既无 View 又非虚拟节点时不回调，直接向下传递
        if ((view == null && !node.isVirtual) || visitor.onVisit(node, depth)) {
            if (forward) {
                node.children().forEach { child ->
                    dispatchNode(child, true, depth + 1, visitor)
                }
            } else {
                for (i in node.children().size - 1 downTo 0) {
                    dispatchNode(node.children()[i], false, depth + 1, visitor)
                }
            }
        }

        // onLeave runs even when onVisit returned false, so every onVisit gets exactly one
        // onLeave.
        if (view != null || node.isVirtual) {
            visitor.onLeave(node, depth)
        }
    }

    /**
     * Builds the full tree: a reverse pass over the view tree under a fresh virtual root, then
     * forward passes that hang the activity's logic children and the related views under the alert
     * record.
     */
    override fun traverse(
        view: View,
        related: List<View>?,
        callback: TraverseCallback
    ): ExposureManager? {
        // Both fields survive from the previous call, so they are reset before the reverse pass
        // reads them.
        alertFound = false
        alertNode = null

        val injectNode = DataFactory.createVirtualNode(null, false, false)
        val nodes = WeakHashMap<View, ExposureRecord>()

        //处理View树
        val rootData = view.getTag(R.id.key_data_package) as? DataEntity
        // The reverse pass starts at depth 1 with the root's own DataEntity and fills nodes and
        // alertNode.
        traverseReverse(view, injectNode, 1, nodes, callback, rootData, false)
        // 如果发现告警节点，那么以当前告警节点作为parent递归处理部分节点
        findLogicParent(view)?.let { lilacLogiParent ->
            val parentRecord = nodes[lilacLogiParent]
            // When the activity's logic parent view got a record, that record overrides the one
            // the reverse pass chose.
            if (parentRecord != null) {
                alertNode = parentRecord
            }
        }
        // Without an attach point the logic and related views cannot be placed, so the call yields
        // null and the records built so far are not returned.
        if (alertNode == null) return null
        findLogicChildren(view).forEach { lilacLogicSubView ->
            val logicSubParent = lilacLogicSubView.getTag(R.id.key_data_package)
                    as? DataEntity
            // Logic children that point at a live logic_parent are skipped, as are those
            // isExposable rejects; the rest start at depth 1 under alertNode with fromLogic true.
            if (((logicSubParent?.extras?.get("logic_parent") as? WeakReference<*>)?.get() as? View) != null) {
                return@forEach
            }
            if (!ViewUtils.isExposable(lilacLogicSubView)) return@forEach
            traverseForward(
                lilacLogicSubView,
                alertNode!!,
                1,
                nodes,
                callback,
                lilacLogicSubView.getTag(R.id.key_data_package) as? DataEntity,
                true
            )
        }

        //合并旁支逻辑树
        related?.forEach { otherView ->
            val other = otherView.getTag(R.id.key_data_package) as? DataEntity
            // Related views are merged only when they name no live logic_parent, and unlike the
            // logic children they get no isExposable check.
            if (((other?.extras?.get("logic_parent") as? WeakReference<*>)?.get() as? View) == null) {
                traverseForward(
                    otherView,
                    alertNode!!,
                    1,
                    nodes,
                    callback,
                    otherView.getTag(R.id.key_data_package) as? DataEntity,
                    true
                )
            }
        }
        // alertNode is cleared so the object holds no reference to the finished tree; the manager
        // receives the root, the view-to-record map and the alert record.
        val alert = alertNode
        alertNode = null
        return ExposureManager(
            injectNode,
            nodes,
            alert
        )
    }

    /**
     * Collects a tree under a fresh virtual root without alert detection, listener calls, activity
     * logic children or related views, so the manager gets no alert record.
     */
    override fun traverseRoot(view: View, callback: TraverseCallback): ExposureManager? {
        val rootData = view.getTag(R.id.key_data_package) as? DataEntity
        val nodes = WeakHashMap<View, ExposureRecord>()
        val variant = DataFactory.createVirtualNode(null, false, false)
        val curLogicNode = rootData?.extras?.get("logic_parent")
        // The logic flag is true whenever the root's extras hold a logic_parent entry, even if the
        // reference inside it has been cleared.
        collectNodes(view, variant, 1, nodes, callback, rootData, curLogicNode != null)
        return ExposureManager(variant, nodes, null)
    }

    override fun walk(entry: ExposureRecord, forward: Boolean, callback: NodeVisitCallback) {
        // Walks start at depth 1, the same root depth the traversals use.
        dispatchNode(entry, forward, depth = 1, callback)
    }

    /**
     * Passing null removes the listener.
     */
    fun setListener(l: TraverseListener?) {
        listener = l
    }
}
