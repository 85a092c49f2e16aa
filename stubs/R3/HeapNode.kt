/*
 * Stand-in for the coroutine library's heap node: an ordered element that knows the heap holding it
 * and its slot there (-1 when out of any heap).
 */
package R3

interface HeapNode : Comparable<HeapNode> {
    var index: Int

    fun setOwner(owner: HeapOwner?)
}
