/*
 * Stand-in for the coroutine library's heap type as a node sees its owner (a marker; app.util.PriorityHeap
 * is the owner).
 */
package R3

interface HeapOwner
