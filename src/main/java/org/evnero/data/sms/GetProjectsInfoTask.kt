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
                // A non-numeric id makes toInt() throw, and a failed request also throws. Either
                // way the catch below skips that id.
                val p = Project(id.toInt())
                val p1 = ProjectWebClient().getProjectUseTransactions(constants, sessionId, id.toInt())
                p.useTransaction = p1
                projects.add(p)
            } catch (e: Exception) {
                // projects that fail to load are skipped
            }
        }
        return projects
    }

    override fun onPostExecute(result: ArrayList<Project>) {
        // The stored projects are replaced as a whole. If every fetch failed, this leaves the
        // instance with no projects.
        ProjectModel().clear(instanceId)
        ProjectModel().addAll(instanceId, result)
    }
}
