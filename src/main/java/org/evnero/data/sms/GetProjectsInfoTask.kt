package org.evnero.data.sms

import android.os.AsyncTask

import org.evnero.data.api.webclient.ProjectWebClient
import org.evnero.data.constants.IConstants
import org.evnero.domain.Project
import org.evnero.domain.datamodel.ProjectModel

class GetProjectsInfoTask(private val constants: IConstants,
                          private val instanceId: String,
                          private val sessionId: String) : AsyncTask<String, String, ArrayList<Project>>() {
    override fun doInBackground(vararg params: String?): ArrayList<Project> {
        val projects: ArrayList<Project> = ArrayList()
        for (id in constants.projectMessagesId()) {
            try {
                // A failed request throws, and the catch below keeps that id's stored project.
                val project = Project(id)
                project.useTransaction = ProjectWebClient().getProjectUseTransactions(constants, sessionId, id)
                projects.add(project)
            } catch (e: Exception) {
                // one never stored is skipped
                ProjectModel().get(instanceId, id)?.let { projects.add(Project(it.projectId, it.useTransaction)) }
            }
        }
        return projects
    }

    override fun onPostExecute(result: ArrayList<Project>) {
        // The stored projects are replaced as a whole; a project that failed to load is kept.
        ProjectModel().clear(instanceId)
        ProjectModel().addAll(instanceId, result)
    }
}
