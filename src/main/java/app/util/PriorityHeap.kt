/*
 * Keeps HeapNode entries in an array-backed binary min-heap ordered by compareTo, with the
 * smallest node at slot 0. Each stored node records its slot in index and records this heap as its
 * owner. swap updates the array and both index fields together, so they stay in step. add places a
 * node at the end and sifts it up. removeAt fills the gap with the last node and moves that node
 * up or down. The size is volatile and is also exposed through SIZE_UPDATER.
 */
package app.util

import R3.HeapNode
import R3.HeapOwner
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class PriorityHeap : HeapOwner {
    @JvmField
    var nodes: Array<HeapNode?>? = null

    @Volatile
    private var _size: Int = 0

    fun add(node: HeapNode) {
        node.setOwner(this)
        var currentNodes = nodes
        if (currentNodes == null) {
            // The first add allocates four slots, and each later growth doubles the capacity,
            // giving 4, 8, 16 and so on.
            currentNodes = arrayOfNulls(4)
            nodes = currentNodes
        } else if (_size >= currentNodes.size) {
            // Grow array capacity by 2x
            val newSize = _size * 2
            currentNodes = currentNodes.copyOf(newSize)
            nodes = currentNodes
        }
        currentNodes[_size] = node
        node.index = _size
        _size++
        siftUp(_size - 1)
    }

    /**
     * Requires nodes to be allocated and 0 <= index < size. Example: with size 5, removing slot 1
     * drops size to 4 and swaps slots 1 and 4. It then restores order for the node now at slot 1
     * and returns the node left at slot 4.
     */
    fun removeAt(index: Int): HeapNode {
        val currentNodes = nodes!!
        var position = index
        _size--

        // Move last node to the removed position
        if (position < _size) {
            swap(position, _size)

            // Only one direction can be needed: if the moved node is smaller than its parent it
            // goes up, otherwise it may go down.
            val parent = (position - 1) / 2
            if (position > 0 && currentNodes[position]!!.compareTo(currentNodes[parent]!!) < 0) {
                // The node is less than its parent
                swap(position, parent)
                siftUp(parent)
            } else {
                // Sift down if needed
                while (true) {
                    val left = position * 2 + 1
                    val right = position * 2 + 2

                    if (left >= _size) {
                        break
                    }

                    val currentVal = currentNodes[position]!!
                    var smallerChild = left
                    val leftNode = currentNodes[left]!!
                    var min = leftNode

                    if (right < _size && currentNodes[right]!!.compareTo(leftNode) < 0) {
                        smallerChild = right
                        min = currentNodes[right]!!
                    }

                    if (currentVal.compareTo(min) > 0) {
                        swap(position, smallerChild)
                        position = smallerChild
                    } else {
                        break
                    }
                }
            }
        }

        // When index was the last slot, no swap happens and that node is detached and returned
        // directly.
        val result = currentNodes[_size]!!
        result.setOwner(null)
        result.index = -1
        currentNodes[_size] = null
        return result
    }

    fun siftUp(index: Int) {
        var pos = index
        while (pos > 0) {
            val currentNodes = nodes!!
            val parent = (pos - 1) / 2
            val parentVal = currentNodes[parent]!!
            val curVal = currentNodes[pos]!!

            if (parentVal.compareTo(curVal) > 0) {
                swap(pos, parent)
                pos = parent
            } else {
                break
            }
        }
    }

    fun swap(index1: Int, index2: Int) {
        val currentNodes = nodes!!
        val node1 = currentNodes[index1]!!
        val node2 = currentNodes[index2]!!
        currentNodes[index1] = node2
        currentNodes[index2] = node1
        node2.index = index1
        node1.index = index2
    }

    companion object {
        @JvmField
        val SIZE_UPDATER: AtomicIntegerFieldUpdater<PriorityHeap> =
            AtomicIntegerFieldUpdater.newUpdater(PriorityHeap::class.java, "_size")
    }
}
