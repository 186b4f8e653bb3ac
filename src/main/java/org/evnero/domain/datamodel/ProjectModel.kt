/*
 * Manages the projects list of an instance: bulk append, clear, single add and lookup by
 * projectId. Writes run in their own transaction, while get reads the list directly.
 */
package org.evnero.domain.datamodel

import io.realm.Realm
import org.evnero.domain.Project
import org.evnero.domain.datainterface.ProjectInterface

class ProjectModel : ProjectInterface {
    private var realm: Realm = Realm.getDefaultInstance()!!

    fun addAll(instanceId: String, projects: ArrayList<Project>) {
        realm.beginTransaction()
        val list = InstanceModel().getInstance(instanceId).projects
        projects.forEach {
            list.add(it)
        }
        realm.commitTransaction()
    }

    fun clear(instanceId: String) {
        realm.beginTransaction()
        val list = InstanceModel().getInstance(instanceId).projects
        list.clear()
        realm.commitTransaction()
    }

    fun add(instanceId: String, project: Project) {
        // Wraps the project in a one-item list so it follows the same transaction path as addAll.
        addAll(instanceId, arrayListOf(project))
    }

    fun get(instanceId: String, projectId: Int): Project? {
        val projects = InstanceModel().getInstance(instanceId).projects

        // Linear scan that returns the first project with a matching projectId, or null when none
        // matches.
        projects.forEach {
            if (it.projectId == projectId) {
                return it
            }
        }

        return null
    }
}
